/*
 * Serves a logged-in user's own account by looking up the context login on each call and handing
 * the work to other platform services. Challenge questions go through the unauthenticated
 * self-service and a direct query on the operational data source; answers and the password change
 * with the old password go through the unauthenticated operations. Profile, the password set
 * without the old one, and proxies go through the user manager, for which the user's key is
 * fetched fresh by login before each keyed call. Each method turns the services' exceptions into
 * this API's declared ones, keeping the message.
 */
package oracle.iam.selfservice.self.selfmgmt.impl;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Operations.impl.tcUnauthenticatedOperationsIntfImpl;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.ChangePasswordException;
import oracle.iam.selfservice.exception.ResetPasswordException;
import oracle.iam.selfservice.exception.SetChallengeValueException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.selfservice.exception.ValidationFailedException;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Self-service of the login user of the caller's context: questions through the unauthenticated
 * self-service, password changes through the unauthenticated operations and the user manager (so
 * through the kernel and the password policy), profile and proxies through the user manager.
 */
public class AuthenticatedSelfServiceImpl implements AuthenticatedSelfService {

	/**
	 * Fetched from the platform on each call; no instance is kept in a field.
	 */
	private static UserManager users() {
		return Platform.getService(UserManager.class);
	}

	/**
	 * The login every method acts on; it is read again on each call, never cached.
	 */
	private static String self() {
		return ContextManager.getOIMUser();
	}

	/**
	 * Looks the context user up by login attribute, returning only the attributes asked for.
	 */
	private static User profile(Set<String> attributes) throws NoSuchUserException, SearchKeyNotUniqueException {
		return users().getDetails(self(), AttributeName.USER_LOGIN.getId(), attributes);
	}

	/**
	 * Asks for only the key attribute and returns the entity id, the key that the user manager's
	 * modify and proxy calls take.
	 */
	private static String selfKey() throws NoSuchUserException {
		try {
			return profile(Collections.singleton(AttributeName.USER_KEY.getId())).getEntityId();
		} catch (SearchKeyNotUniqueException e) {
			// A login matching more than one user is turned into an unchecked exception, since
			// callers declare only NoSuchUserException.
			throw new IllegalStateException(e);
		}
	}

	public HashMap<String, String> getChallengeValuesForSelf(String userLogin) throws AuthSelfServiceException {
		// When the context has a login, a request for any other login, compared ignoring case, is
		// refused with the requested login as message.
		if (self() != null && !self().equalsIgnoreCase(userLogin))
			throw new AuthSelfServiceException(userLogin);
		HashMap<String, String> values = new HashMap<String, String>();
		// Matches the login by UPPER on both sides, so "JDoe" finds "jdoe"; one row per question
		// joined through USR_KEY. A repeated question keeps the last answer read, and no rows give
		// an empty map.
		for (Map<String, Object> row : new JdbcTemplate(Platform.getOperationalDS()).queryForList(
				"SELECT PCQ_QUESTION, PCQ_ANSWER FROM PCQ, USR WHERE PCQ.USR_KEY = USR.USR_KEY AND UPPER(USR_LOGIN) = UPPER(?)", userLogin))
			values.put((String) row.get("PCQ_QUESTION"), (String) row.get("PCQ_ANSWER"));
		return values;
	}

	public String[] getSystemChallengeQuestions() throws AuthSelfServiceException {
		// Handed on unchanged to the unauthenticated self-service, exceptions included.
		return Platform.getService(UnauthenticatedSelfService.class).getSystemChallengeQuestions();
	}

	public String[] getUserDefinedChallengeQuestions(String login) throws UserAccountDisabledException, UserAccountInvalidException, AuthSelfServiceException {
		// Returns the questions the user has set, by the given login rather than the context's.
		return Platform.getService(UnauthenticatedSelfService.class).getChallengeQuestions(login);
	}

	public void setChallengeValues(Map<String, String> challengeMap) throws ValidationFailedException, SetChallengeValueException {
		try {
			// The unauthenticated operations' bean stores the answers for the context login.
			Platform.getBean(tcUnauthenticatedOperationsIntfImpl.class).setChallengeValues(self(), challengeMap);
		} catch (tcNumberOfChallengesMismatchException | tcInvalidQuestionException e) {
			// Errors about the count of answers or the questions themselves are validation
			// failures, with the same message.
			throw new ValidationFailedException(e.getMessage());
		} catch (Exception e) {
			// Any other failure, runtime ones included, becomes SetChallengeValueException with
			// its message.
			throw new SetChallengeValueException(e.getMessage());
		}
	}

	public void changePassword(char[] oldPwd, char[] newPwd, char[] reNewPwd) throws ValidationFailedException, ChangePasswordException {
		try {
			// The three char arrays are passed on as Strings for the context login.
			Platform.getService(tcUnauthenticatedOperationsIntf.class).changePasswordForUser(self(), new String(oldPwd), new String(newPwd), new String(reNewPwd));
		} catch (tcPasswordPolicyException e) {
			// Only a password-policy failure counts as validation here.
			throw new ValidationFailedException(e.getMessage());
		} catch (Exception e) {
			// Any other failure, runtime ones included, becomes ChangePasswordException with its
			// message.
			throw new ChangePasswordException(e.getMessage());
		}
	}

	public void changePassword(char[] newPwd) throws ValidationFailedException, ResetPasswordException {
		try {
			// Goes through the user manager rather than the unauthenticated operations, so no old
			// password is asked for.
			users().changePassword(self(), newPwd, true);
		} catch (UserManagerException e) {
			// Only a kernel validation failure as the direct cause counts as validation; the
			// message is taken from the wrapping exception.
			if (e.getCause() instanceof oracle.iam.platform.kernel.ValidationFailedException)
				throw new ValidationFailedException(e.getMessage());
			throw new ResetPasswordException(e.getMessage());
		} catch (NoSuchUserException e) {
			// A context login with no user is reported as a failed reset, not as a lookup error.
			throw new ResetPasswordException(e.getMessage());
		}
	}

	public User getProfileDetails(Set<String> userAttrs) throws UserLookupException {
		try {
			// Both a missing user and a login matching several users become UserLookupException.
			return profile(userAttrs);
		} catch (NoSuchUserException | SearchKeyNotUniqueException e) {
			throw new UserLookupException(e.getMessage());
		}
	}

	public HashMap<String, Object> modifyProfileDetails(HashMap<String, Object> userMap) throws ValidationFailedException, AuthSelfServiceException {
		try {
			// Builds a User on the freshly looked-up key carrying only the given attributes, so a
			// map of {"Email": "x"} sends just that one attribute to modify.
			User user = new User(selfKey());
			user.getAttributes().putAll(userMap);
			users().modify(user);
			// A second lookup by key returns the stored attributes after modify, so the caller
			// gets the user's values after the change.
			return users().getDetails(user.getEntityId(), null, false).getAttributes();
		} catch (oracle.iam.identity.exception.ValidationFailedException e) {
			// The identity and kernel classes share this simple name with the imported
			// self-service one, so the others are written fully qualified.
			throw new ValidationFailedException(e.getMessage());
		} catch (NoSuchUserException e) {
			// A context login with no user becomes the base self-service exception.
			throw new AuthSelfServiceException(e.getMessage());
		}
	}

	public long addProxyForUser(long proxyUserKey, Date startDate, Date endDate) throws NoSuchUserException, RecursiveProxyException, UserManagerException {
		// The context user's key becomes the owner of the new proxy, so a caller can add proxies
		// only for themselves.
		return users().addProxyForUser(selfKey(), proxyUserKey, startDate, endDate, false);
	}

	/** Updates one of the login user's own proxies only, as removeProxy removes only those. */
	public void updateProxyForUser(long proxyId, Map<String, Object> proxyAttr) throws NoSuchUserException, RecursiveProxyException, UserManagerException {
		// Compares PROXY_ID through Number, so any numeric type read from the store matches: with
		// proxies 7 and 9, proxyId 8 throws UserManagerException with message "8" before anything
		// changes.
		if (users().getAllProxies(selfKey(), false).stream().noneMatch(proxy -> ((Number) proxy.get("PROXY_ID")).longValue() == proxyId))
			throw new UserManagerException(String.valueOf(proxyId), null);
		users().updateProxyForUser(proxyId, proxyAttr);
	}

	public void removeProxy(String proxyManager, long proxyId, Map<String, Object> proxyAttr, boolean cancelRequest) throws NoSuchUserException, UserManagerException {
		// Removes the proxy under the context user's key, as updateProxyForUser checks against the
		// same key.
		users().removeProxy(selfKey(), proxyId, proxyAttr, false);
	}
}
