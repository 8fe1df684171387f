/*
 * Declares what a logged-in user can do on their own account: read and answer challenge questions,
 * change the password with or without the old one, read and modify the profile, and add, update or
 * remove proxies. In the shown implementation most methods act on the login user of the caller's
 * context rather than on a user passed in; only the challenge question reads take a login.
 * Failures come as self-service exceptions, except that the proxy methods pass on the identity
 * exceptions of the user manager.
 */
package oracle.iam.selfservice.self.selfmgmt.api;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.ChangePasswordException;
import oracle.iam.selfservice.exception.ResetPasswordException;
import oracle.iam.selfservice.exception.SetChallengeValueException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.selfservice.exception.ValidationFailedException;

/** Self-service for the logged-in user, the login user of the caller's context. */
public interface AuthenticatedSelfService {

	/** The user's challenge questions, each with its answer as stored (hashed). */
	HashMap<String, String> getChallengeValuesForSelf(String userLogin) throws AuthSelfServiceException;

	/**
	 * Changes a proxy given by its id; the implementation first checks that the id belongs to the
	 * context user's own proxies.
	 */
	void updateProxyForUser(long proxyId, Map<String, Object> proxyAttr) throws NoSuchUserException, RecursiveProxyException, UserManagerException;

	/**
	 * Takes the old password and the new one typed twice; a password-policy failure comes as
	 * ValidationFailedException, any other failure as ChangePasswordException.
	 */
	void changePassword(char[] oldPwd, char[] newPwd, char[] reNewPwd) throws ValidationFailedException, ChangePasswordException;

	/**
	 * Sets a new password without asking for the old one; a kernel validation failure comes as
	 * ValidationFailedException, any other as ResetPasswordException.
	 */
	void changePassword(char[] newPwd) throws ValidationFailedException, ResetPasswordException;

	/**
	 * Returns the context user with only the named attributes filled; lookup failures come as
	 * UserLookupException.
	 */
	User getProfileDetails(Set<String> userAttrs) throws UserLookupException;

	/**
	 * Removes a proxy of the context user by its id.
	 */
	void removeProxy(String proxyManager, long proxyId, Map<String, Object> proxyAttr, boolean cancelRequest) throws NoSuchUserException, UserManagerException;

	/**
	 * Adds a proxy user by key for the given dates and returns the long that the user manager
	 * gives back.
	 */
	long addProxyForUser(long proxyUserKey, Date startDate, Date endDate) throws NoSuchUserException, RecursiveProxyException, UserManagerException;

	/**
	 * The questions the system offers for users to choose from.
	 */
	String[] getSystemChallengeQuestions() throws AuthSelfServiceException;

	/**
	 * Stores the answers by question for the context user; a count mismatch or an invalid question
	 * comes as ValidationFailedException.
	 */
	void setChallengeValues(Map<String, String> challengeMap) throws ValidationFailedException, SetChallengeValueException;

	/**
	 * Unlike most methods here, takes a login instead of using the caller's context.
	 */
	String[] getUserDefinedChallengeQuestions(String login) throws UserAccountDisabledException, UserAccountInvalidException, AuthSelfServiceException;

	/** Sets the user's attributes given; gives the user's attributes after the change. */
	HashMap<String, Object> modifyProfileDetails(HashMap<String, Object> userMap) throws ValidationFailedException, AuthSelfServiceException;
}
