package oracle.iam.identity.usermgmt.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserAlreadyExistsException;
import oracle.iam.identity.exception.UserCreateException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.usermgmt.vo.UserManagerResult;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/** The users. */
public interface UserManager {

	/** The users that meet the criteria, with the attributes asked for (all when null). */
	List<User> search(SearchCriteria criteria, Set<String> attributeNames, HashMap<String, Object> parameters);

	/** The one user whose attribute searchKey has the value userKey. */
	User getDetails(String userKey, Object searchKey, Set<String> attributeNames) throws NoSuchUserException, SearchKeyNotUniqueException;

	/** Sets a user's password through the kernel's CHANGE_PASSWORD operation. */
	void changePassword(String login, char[] newPassword, boolean isLogin) throws NoSuchUserException, UserManagerException;

	/*
	 * The operations of UserManagerExtended. A user is named by its key (isLogin false) or its
	 * login (isLogin true), by the value of an attribute (searchKey), or a batch by keys or logins.
	 * Each state change runs through the kernel as the operation of that name on the User entity.
	 */
	UserManagerResult lock(String userKey, boolean isLogin, boolean lockLdap) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult lock(String userKey, Object searchKey, boolean lockLdap) throws ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException;

	UserManagerResult lock(ArrayList<String> userKeys, boolean isLogin, boolean lockLdap) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult unlock(String userKey, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult unlock(String userKey, Object searchKey) throws ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException;

	UserManagerResult unlock(ArrayList<String> userKeys, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult enable(String userKey, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult enable(String userKey, Object searchKey) throws ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException;

	UserManagerResult enable(ArrayList<String> userKeys, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult disable(String userKey, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult disable(String userKey, Object searchKey) throws ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException;

	UserManagerResult disable(ArrayList<String> userKeys, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult delete(String userKey, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult delete(String userKey, Object searchKey) throws ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException;

	UserManagerResult delete(ArrayList<String> userKeys, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	/** Sets the attributes that the user holds (its key is the user's). */
	UserManagerResult modify(User user) throws ValidationFailedException, NoSuchUserException;

	UserManagerResult modify(String userKey, Object searchKey, User user) throws ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException;

	UserManagerResult modify(ArrayList<String> userKeys, HashMap<String, Object> attributes, boolean isLogin) throws ValidationFailedException, NoSuchUserException;

	User getDetails(String userKey, Set<String> attributeNames, boolean includeReservationDetails) throws NoSuchUserException;

	/** With needNotify the user is told the new password through the notification service. */
	void changePassword(String userKey, char[] newPassword, boolean isLogin, Locale locale, boolean needNotify) throws NoSuchUserException, UserManagerException;

	void changePassword(String userKey, Object searchKey, char[] newPassword) throws NoSuchUserException, UserManagerException, SearchKeyNotUniqueException;

	/** Lets user proxyUserId act for user proxiedUserKey from startDate until endDate (null: no end); gives the proxy's id. */
	long addProxyForUser(String proxiedUserKey, long proxyUserId, Date startDate, Date endDate, boolean searchWildCardProxiedUser)
			throws NoSuchUserException, RecursiveProxyException, UserManagerException;

	/** Sets the values of a proxy (names as in the proxy listings: PROXY_USR_KEY, START_DATE, END_DATE). */
	void updateProxyForUser(long proxyId, Map<String, Object> proxyAttributes) throws NoSuchUserException, RecursiveProxyException, UserManagerException;

	void removeProxy(String proxiedUserKey, long proxyId, Map<String, Object> proxyInfo, boolean ldap) throws NoSuchUserException, UserManagerException;

	void removeAllProxiesForUser(String userKey, boolean isLogin) throws NoSuchUserException, UserManagerException;

	/** The proxies of the user (by key) in force now, each a map of the proxy's columns. */
	List<Map<String, Object>> getCurrentProxies(String userKey, boolean ldap) throws NoSuchUserException;

	List<Map<String, Object>> getPastProxies(String userKey, boolean ldap);

	List<Map<String, Object>> getAllProxies(String userKey, boolean ldap);

	String generateUserName(Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException;

	String generateUserName(String policyName, Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException;

	boolean isUserNameValid(String userName, Map<String, Object> attributes) throws UserManagerException;

	boolean isUserNameValid(String policyName, String userName, Map<String, Object> attributes) throws UserManagerException;

	List<String> getAllUserNamePolicies(Locale locale) throws UserManagerException;

	String getPolicyDescription(String policyName, Locale locale) throws UserManagerException;

	/** Creates the user through the kernel's CREATE on the User entity; the result holds the new user's key. */
	UserManagerResult create(User user) throws ValidationFailedException, AccessDeniedException, UserAlreadyExistsException, UserCreateException;
}
