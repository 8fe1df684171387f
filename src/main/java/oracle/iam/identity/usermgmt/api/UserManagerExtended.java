/*
 * Declares user-management operations that each end with a String request id: locking, unlocking,
 * enabling, disabling, deleting, creating and modifying users, changing passwords, managing
 * proxies, reading details and searching, and generating or validating user names against named
 * policies. Lock, delete, disable, enable and unlock each come in three overloads: one user key
 * with an isLogin flag, a user key paired with a searchKey object, or an ArrayList of keys with
 * isLogin. The lock, unlock, enable, disable, delete, create and modify operations return
 * UserManagerResult, while the password and proxy operations return void, apart from
 * addProxyForUserx, which returns a long. Lookups return raw List, User, boolean or String values,
 * and the interface holds no state and fixes no order of calls.
 */
package oracle.iam.identity.usermgmt.api;

import java.util.Locale;

/**
 * Every method's last parameter is a String request id, and the collection parameters and results
 * use raw types, so the compiler does not check element types and callers must agree them with the
 * implementation.
 */
public interface UserManagerExtended {

	/**
	 * Locks one user; besides the isLogin flag it takes a lockLdap flag that the enable, disable,
	 * delete and unlock operations lack, and it declares UserLockException alongside
	 * NoSuchUserException.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult lockx(java.lang.String userKey, boolean isLogin, boolean lockLdap, String requestId)
	        throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserLockException, oracle.iam.identity.exception.NoSuchUserException;
	
	/**
	 * Selects the user by userKey together with an untyped searchKey; every overload in this
	 * interface that takes a searchKey also declares SearchKeyNotUniqueException, and no other
	 * method does.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult lockx(java.lang.String userKey, java.lang.Object searchKey, boolean lockLdap, String requestId)
	        throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserLockException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.SearchKeyNotUniqueException;
	
	/**
	 * Bulk form taking a raw ArrayList of keys; it returns a single UserManagerResult for the
	 * whole list rather than one per key.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult lockx(java.util.ArrayList userKeys, boolean isLogin, boolean lockLdap, String requestId)
	        throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserLockException, oracle.iam.identity.exception.NoSuchUserException;
	
	/**
	 * Deletes one user; unlike lockx, the delete overloads take no LDAP flag and declare
	 * UserDeleteException instead of UserLockException.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult deletex(java.lang.String userKey, boolean isLogin, String requestId)
	        throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserDeleteException, oracle.iam.identity.exception.NoSuchUserException;
	
	/**
	 * Delete addressed by userKey plus searchKey, so it can also fail with
	 * SearchKeyNotUniqueException.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult deletex(java.lang.String userKey, java.lang.Object searchKey, String requestId)
	        throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserDeleteException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.SearchKeyNotUniqueException;
	
	/**
	 * Bulk delete over a raw ArrayList of keys, yielding one UserManagerResult.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult deletex(java.util.ArrayList userKeys, boolean isLogin, String requestId)
	        throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserDeleteException, oracle.iam.identity.exception.NoSuchUserException;
	
	
	/**
	 * Searches with platform SearchCriteria, a raw Set of attribute names and a raw HashMap of
	 * search parameters, returning a raw List; it declares only access and search failures, not
	 * NoSuchUserException.
	 */
	java.util.List searchx(oracle.iam.platform.entitymgr.vo.SearchCriteria sc, java.util.Set attributeNames, java.util.HashMap searchParams, String requestId)
	        throws oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserSearchException;

	/**
	 * Creates a user from a User value object; it is the only method declaring
	 * UserAlreadyExistsException, and it names its request id parameter reqId.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult createx (oracle.iam.identity.usermgmt.vo.User user, String reqId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserAlreadyExistsException, oracle.iam.identity.exception.UserCreateException;

	/**
	 * Disable overloads follow the same three shapes as delete: single key with isLogin, key with
	 * searchKey, or an ArrayList of keys.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult disablex(java.lang.String userKey, boolean isLogin, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserDisableException, oracle.iam.identity.exception.NoSuchUserException;

	oracle.iam.identity.usermgmt.vo.UserManagerResult disablex(java.lang.String userKey, java.lang.Object searchKey, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserDisableException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.SearchKeyNotUniqueException;

	oracle.iam.identity.usermgmt.vo.UserManagerResult disablex(java.util.ArrayList userKeys, boolean isLogin, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserDisableException, oracle.iam.identity.exception.NoSuchUserException;

	/**
	 * Enable overloads mirror disablex, with UserEnableException in place of UserDisableException.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult enablex(java.lang.String userKey, boolean isLogin, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserEnableException, oracle.iam.identity.exception.NoSuchUserException;

	oracle.iam.identity.usermgmt.vo.UserManagerResult enablex(java.lang.String userKey, java.lang.Object searchKey, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserEnableException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.SearchKeyNotUniqueException;

	oracle.iam.identity.usermgmt.vo.UserManagerResult enablex(java.util.ArrayList userKeys, boolean isLogin, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserEnableException, oracle.iam.identity.exception.NoSuchUserException;

	/**
	 * Unlock overloads mirror the lock overloads but take no lockLdap flag; the list form names
	 * its parameter user_ids rather than userKeys.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult unlockx (java.lang.String userKey, boolean isLogin, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserUnlockException, oracle.iam.identity.exception.NoSuchUserException;

	oracle.iam.identity.usermgmt.vo.UserManagerResult unlockx (java.lang.String userKey, java.lang.Object searchKey, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserUnlockException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.SearchKeyNotUniqueException;
	
	oracle.iam.identity.usermgmt.vo.UserManagerResult unlockx (java.util.ArrayList user_ids, boolean isLogin, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserUnlockException, oracle.iam.identity.exception.NoSuchUserException;

	/**
	 * Updates a proxy identified by its numeric proxyId from a raw Map of attributes;
	 * RecursiveProxyException is declared here and on addProxyForUserx only.
	 */
	void updateProxyForUserx(long proxyId, java.util.Map proxyAttributes, String requestId) throws oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.RecursiveProxyException, oracle.iam.identity.exception.UserManagerException, oracle.iam.platform.authz.exception.AccessDeniedException;

	/**
	 * Takes the new password as a char array, which the caller can overwrite after the call
	 * returns; this overload alone adds a Locale and a needNotify flag.
	 */
	void changePasswordx(java.lang.String userKey, char[] newPassword, boolean isLogin, Locale locale, boolean needNotify, String requestId) throws oracle.iam.identity.exception.NoSuchUserException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserManagerException;

	/**
	 * Shorter password overload whose key parameter is named login, with no Locale or notify flag.
	 */
	void changePasswordx(java.lang.String login, char[] newPassword, boolean isLogin, String requestId) throws oracle.iam.identity.exception.NoSuchUserException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserManagerException;

	/**
	 * Password change addressed by userKey plus searchKey, the only password form without an
	 * isLogin flag.
	 */
	void changePasswordx(java.lang.String userKey, java.lang.Object searchKey, char[] newPassword, String requestId) throws oracle.iam.identity.exception.NoSuchUserException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserManagerException, oracle.iam.identity.exception.SearchKeyNotUniqueException;

	/**
	 * Modifies the user selected by userKey and searchKey using the values carried in the User
	 * object.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult modifyx(java.lang.String userKey, java.lang.Object searchKey, oracle.iam.identity.usermgmt.vo.User user, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserModifyException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.SearchKeyNotUniqueException;

	/**
	 * Takes no separate key or flag, only the User object and the request id.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult modifyx(oracle.iam.identity.usermgmt.vo.User user, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserModifyException, oracle.iam.identity.exception.NoSuchUserException;

	/**
	 * Bulk modify taking an ArrayList of keys and a raw HashMap of attribute names to values,
	 * returning one UserManagerResult.
	 */
	oracle.iam.identity.usermgmt.vo.UserManagerResult modifyx(java.util.ArrayList userKeys, java.util.HashMap attributeNamesAndValues, boolean isLogin, String requestId) throws oracle.iam.identity.exception.ValidationFailedException, oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.UserModifyException, oracle.iam.identity.exception.NoSuchUserException;

	/**
	 * Removes the proxies of one user; with a void result, failures surface only as the declared
	 * exceptions.
	 */
	void removeAllProxiesForUserx(java.lang.String userKey, boolean isLogin, String requestId) throws oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.UserManagerException, oracle.iam.platform.authz.exception.AccessDeniedException;

	/**
	 * Removes one proxy given the proxied user's key, the proxy's numeric id, a raw Map of proxy
	 * info and an ldap flag.
	 */
	void removeProxyx(java.lang.String proxiedUserKey, long proxyId, java.util.Map proxyInfo, boolean ldap, String requestId) throws oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.UserManagerException, oracle.iam.platform.authz.exception.AccessDeniedException;
	
	/**
	 * Adds a proxy with a start and end Date and returns a long, the same type that removeProxyx
	 * and updateProxyForUserx take as proxyId.
	 */
	long addProxyForUserx(java.lang.String proxiedUserKey, long proxyUserId, java.util.Date startDate, java.util.Date endDate, boolean searchWildCardProxiedUser, String requestId) throws oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.RecursiveProxyException, oracle.iam.identity.exception.UserManagerException, oracle.iam.platform.authz.exception.AccessDeniedException;

	/**
	 * Reads one user limited to a raw Set of attribute names; includeReservationDetails is a flag
	 * only this overload takes.
	 */
	oracle.iam.identity.usermgmt.vo.User getDetailsx(java.lang.String userKey, java.util.Set attributeNames, boolean includeReservationDetails, String requestId) throws oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.UserLookupException;
	
	/**
	 * Lookup by userKey plus searchKey, adding SearchKeyNotUniqueException to the lookup failures.
	 */
	oracle.iam.identity.usermgmt.vo.User getDetailsx(java.lang.String userKey, java.lang.Object searchKey, java.util.Set attributeNames, String requestId) throws oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.NoSuchUserException, oracle.iam.identity.exception.UserLookupException, oracle.iam.identity.exception.SearchKeyNotUniqueException;

	/**
	 * Proxy listings return raw Lists; only this current-proxies form declares
	 * NoSuchUserException, while getPastProxiesx and getAllProxiesx declare only
	 * AccessDeniedException.
	 */
	java.util.List getCurrentProxiesx(java.lang.String userKey, boolean ldap, String requestId) throws oracle.iam.platform.authz.exception.AccessDeniedException, oracle.iam.identity.exception.NoSuchUserException;

	java.util.List getPastProxiesx(java.lang.String userKey, boolean ldap, String requestId) throws oracle.iam.platform.authz.exception.AccessDeniedException;

	/**
	 * Checks a user name against selected pattern attributes and returns a boolean; the next
	 * overload adds a policy name as its first parameter.
	 */
	boolean isUserNameValidx(java.lang.String userName, java.util.Map selectedPatternAttributes, String requestId) throws oracle.iam.identity.exception.UserManagerException;

	boolean isUserNameValidx(java.lang.String policyName, java.lang.String userName, java.util.Map selectedPatternAttributes, String requestId) throws oracle.iam.identity.exception.UserManagerException;

	java.util.List getAllProxiesx(java.lang.String userKey, boolean ldap, String requestId) throws oracle.iam.platform.authz.exception.AccessDeniedException;

	/**
	 * Generates a user name from a raw Map of user attributes, declaring
	 * UserNameGenerationException; the following overload also takes a policy name.
	 */
	java.lang.String generateUserNamex(java.util.Map addUsrAttributesAndValues, String requestId) throws oracle.iam.identity.exception.UserNameGenerationException, oracle.iam.identity.exception.UserManagerException;

	java.lang.String generateUserNamex(java.lang.String policyName, java.util.Map addUsrAttributesAndValues, String requestId) throws oracle.iam.identity.exception.UserNameGenerationException, oracle.iam.identity.exception.UserManagerException;

	/**
	 * Lists user name policies for a Locale as a raw List, while getPolicyDescriptionx returns one
	 * named policy's description for a Locale.
	 */
	java.util.List getAllUserNamePoliciesx(java.util.Locale locale, String requestId) throws oracle.iam.identity.exception.UserManagerException;

	java.lang.String getPolicyDescriptionx(java.lang.String policyName, java.util.Locale locale, String requestId) throws oracle.iam.identity.exception.UserManagerException;
}
