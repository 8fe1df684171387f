/*
 * Implements the user service on the USR table through a JdbcTemplate. Lock, unlock, enable,
 * disable, delete, modify, create and password changes go through the orchestration engine instead
 * of writing USR directly. Callers name users by key, by login or by another attribute. key and
 * keys turn these into user keys through getDetails, which fails on no match or several matches.
 * orchestrate then runs one synchronous orchestration per key. Proxies are read and written
 * directly in USER_PROXY, and refuseLoop walks the active proxies to reject a chain that leads
 * back to the proxy. User names follow one fixed policy based on the e-mail address.
 */
package oracle.iam.identity.usermgmt.impl;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserAlreadyExistsException;
import oracle.iam.identity.exception.UserCreateException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.Operations;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.usermgmt.vo.UserManagerResult;
import oracle.iam.identity.utils.Utils;
import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.vo.NotificationEvent;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.springframework.jdbc.core.JdbcTemplate;

/** The users of the USR table; logins are compared ignoring case. */
public class UserManagerImpl implements UserManager {
	/** The columns of USR by attribute name. */
	public static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();
	static {
		// Keys are attribute names as callers and SearchCriteria use them; values are the USR
		// columns. The LinkedHashMap keeps this insertion order.
		COLUMNS.put(AttributeName.USER_KEY.getId(), "USR_KEY");
		COLUMNS.put(AttributeName.USER_LOGIN.getId(), "USR_LOGIN");
		COLUMNS.put(AttributeName.FIRSTNAME.getId(), "USR_FIRST_NAME");
		COLUMNS.put(AttributeName.LASTNAME.getId(), "USR_LAST_NAME");
		COLUMNS.put(AttributeName.EMAIL.getId(), "USR_EMAIL");
		COLUMNS.put(AttributeName.STATUS.getId(), "USR_STATUS");
		COLUMNS.put(AttributeName.LOCKED.getId(), "USR_LOCKED");
		// LDAP DN and LDAP GUID have no AttributeName constant, so they appear here and in
		// MODIFIABLE as literal names.
		COLUMNS.put("LDAP DN", "USR_LDAP_DN");
		COLUMNS.put("LDAP GUID", "USR_LDAP_GUID");
		COLUMNS.put(AttributeName.MANAGER_KEY.getId(), "USR_MANAGER_KEY");
		COLUMNS.put("act_key", "ACT_KEY");
	}
	private static final Logger LOGGER = Logger.getLogger(UserManagerImpl.class.getName());
	/** The attributes that modify sets; status, lock and password have operations of their own. */
	private static final Set<String> MODIFIABLE = new HashSet<String>(Arrays.asList(AttributeName.USER_LOGIN.getId(),
			AttributeName.FIRSTNAME.getId(), AttributeName.LASTNAME.getId(), AttributeName.EMAIL.getId(), "LDAP DN", "LDAP GUID"));
	/** The one user name policy: the user name is the e-mail address, in upper case, unless taken. */
	public static final String USER_NAME_POLICY = "Default Policy";
	/**
	 * The only names updateProxyForUser accepts. Any other name, USR_KEY included, is refused.
	 */
	private static final Set<String> PROXY_COLUMNS = new HashSet<String>(Arrays.asList("PROXY_USR_KEY", "START_DATE", "END_DATE"));
	private final JdbcTemplate jdbc;

	/** Gives the administrator XELSYSADM the first password, encrypted, when it has none yet (and one is given). */
	public UserManagerImpl(DataSource dataSource, String administratorPassword) throws CryptoException {
		jdbc = new JdbcTemplate(dataSource);
		// An empty password leaves USR untouched. The IS NULL condition turns the update into a
		// no-op once the administrator has a password, so a later construction never overwrites
		// it.
		if (!administratorPassword.isEmpty())
			jdbc.update("UPDATE USR SET USR_PASSWORD = ? WHERE USR_LOGIN = ? AND USR_PASSWORD IS NULL",
					CryptoUtil.encrypt(administratorPassword, "DBSecretKey"), "XELSYSADM");
	}

	/**
	 * The parameters argument is not passed to the search.
	 */
	public List<User> search(SearchCriteria criteria, Set<String> attributeNames, HashMap<String, Object> parameters) {
		return Utils.search(jdbc, "USR", COLUMNS, criteria, attributeNames, User::new);
	}

	public User getDetails(String userKey, Object searchKey, Set<String> attributeNames) throws NoSuchUserException, SearchKeyNotUniqueException {
		// searchKey names the attribute and userKey is its value, e.g. getDetails("JDOE", "User
		// Login", null) looks up the login JDOE.
		List<User> users = search(new SearchCriteria(searchKey, userKey, SearchCriteria.Operator.EQUAL), attributeNames, null);
		if (users.isEmpty())
			throw new NoSuchUserException(userKey);
		// A lookup on a non-unique attribute can match several users. That is refused rather than
		// picking the first.
		if (users.size() > 1)
			throw new SearchKeyNotUniqueException();
		return users.get(0);
	}

	public void changePassword(String login, char[] newPassword, boolean isLogin) throws NoSuchUserException, UserManagerException {
		try {
			// The user is read first, so the orchestration targets the stored key and carries the
			// stored login even when the caller passed a key.
			User user = getDetails(login, (isLogin ? AttributeName.USER_LOGIN : AttributeName.USER_KEY).getId(), null);
			Orchestration orchestration = new Orchestration(Operations.CHANGE_PASSWORD.toString(), true, new EntityOrchestration("User", user.getEntityId()));
			orchestration.addParameter(AttributeName.PASSWORD.getId(), new String(newPassword));
			orchestration.addParameter(AttributeName.USER_LOGIN.getId(), (String) user.getAttribute(AttributeName.USER_LOGIN.getId()));
			Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
		} catch (SearchKeyNotUniqueException | ValidationFailedException e) {
			throw new UserManagerException(e.getMessage(), e);
		}
	}

	/* The operations of UserManagerExtended. */

	/** The key of the one user whose attribute searchKey has the value userKey. */
	private String key(String userKey, Object searchKey) throws NoSuchUserException, SearchKeyNotUniqueException {
		// Only usr_key is requested, since only the entity id is used.
		return getDetails(userKey, searchKey, Collections.singleton(AttributeName.USER_KEY.getId())).getEntityId();
	}

	/** The keys of the users named by key or, with isLogin, by login; every one must exist. */
	private List<String> keys(List<String> userKeys, boolean isLogin) throws NoSuchUserException {
		// Keys are resolved in list order. The first missing user throws NoSuchUserException
		// before any operation runs. A non-unique match becomes an unchecked
		// IllegalStateException, because the callers do not declare SearchKeyNotUniqueException.
		List<String> keys = new ArrayList<String>();
		try {
			for (String userKey : userKeys)
				keys.add(key(userKey, (isLogin ? AttributeName.USER_LOGIN : AttributeName.USER_KEY).getId()));
		} catch (SearchKeyNotUniqueException e) {
			throw new IllegalStateException(e);
		}
		return keys;
	}

	/** Runs the operation on each user through the kernel, with the parameters given. */
	private UserManagerResult orchestrate(Operations operation, List<String> keys, Map<String, Object> parameters)
			throws oracle.iam.identity.exception.ValidationFailedException {
		// Runs one synchronous orchestration per key, in list order. A validation failure stops
		// the loop at that user and surfaces as the identity ValidationFailedException; users
		// earlier in the list have already been processed. The result lists every key, so it is
		// returned only when all of them passed.
		for (String key : keys) {
			Orchestration orchestration = new Orchestration(operation.toString(), true, new EntityOrchestration("User", key));
			// Each parameter value is cast to Serializable. A value that is not Serializable
			// throws ClassCastException here.
			for (Map.Entry<String, Object> parameter : parameters.entrySet())
				orchestration.addParameter(parameter.getKey(), (Serializable) parameter.getValue());
			try {
				Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
			} catch (ValidationFailedException e) {
				throw new oracle.iam.identity.exception.ValidationFailedException(e.getMessage(), e);
			}
		}
		return new UserManagerResult("COMPLETED", keys);
	}

	private UserManagerResult orchestrate(Operations operation, List<String> keys) throws oracle.iam.identity.exception.ValidationFailedException {
		// Used by the state-change operations, which carry no parameters besides the target key.
		return orchestrate(operation, keys, Collections.<String, Object> emptyMap());
	}

	public UserManagerResult lock(String userKey, boolean isLogin, boolean lockLdap) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		// Each single-user overload wraps its key in a one-element list, so it shares the batch
		// path and its lookup rules.
		return orchestrate(Operations.LOCK, keys(Collections.singletonList(userKey), isLogin));
	}

	public UserManagerResult lock(String userKey, Object searchKey, boolean lockLdap) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException {
		// Unlike the isLogin overloads, resolving by an arbitrary attribute can match several
		// users, so SearchKeyNotUniqueException reaches the caller.
		return orchestrate(Operations.LOCK, Collections.singletonList(key(userKey, searchKey)));
	}

	public UserManagerResult lock(ArrayList<String> userKeys, boolean isLogin, boolean lockLdap) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.LOCK, keys(userKeys, isLogin));
	}

	public UserManagerResult unlock(String userKey, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.UNLOCK, keys(Collections.singletonList(userKey), isLogin));
	}

	public UserManagerResult unlock(String userKey, Object searchKey) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException {
		return orchestrate(Operations.UNLOCK, Collections.singletonList(key(userKey, searchKey)));
	}

	public UserManagerResult unlock(ArrayList<String> userKeys, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.UNLOCK, keys(userKeys, isLogin));
	}

	public UserManagerResult enable(String userKey, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.ENABLE, keys(Collections.singletonList(userKey), isLogin));
	}

	public UserManagerResult enable(String userKey, Object searchKey) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException {
		return orchestrate(Operations.ENABLE, Collections.singletonList(key(userKey, searchKey)));
	}

	public UserManagerResult enable(ArrayList<String> userKeys, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.ENABLE, keys(userKeys, isLogin));
	}

	public UserManagerResult disable(String userKey, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.DISABLE, keys(Collections.singletonList(userKey), isLogin));
	}

	public UserManagerResult disable(String userKey, Object searchKey) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException {
		return orchestrate(Operations.DISABLE, Collections.singletonList(key(userKey, searchKey)));
	}

	public UserManagerResult disable(ArrayList<String> userKeys, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.DISABLE, keys(userKeys, isLogin));
	}

	public UserManagerResult delete(String userKey, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.DELETE, keys(Collections.singletonList(userKey), isLogin));
	}

	public UserManagerResult delete(String userKey, Object searchKey) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException {
		return orchestrate(Operations.DELETE, Collections.singletonList(key(userKey, searchKey)));
	}

	public UserManagerResult delete(ArrayList<String> userKeys, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return orchestrate(Operations.DELETE, keys(userKeys, isLogin));
	}

	/**
	 * The MODIFY operation with the attributes as its parameters; only the modifiable attributes are
	 * taken, and no login of another user (in any case).
	 */
	private UserManagerResult modify(List<String> keys, Map<String, Object> attributes) throws oracle.iam.identity.exception.ValidationFailedException {
		// Every name is checked before anything runs. A single name outside MODIFIABLE fails the
		// whole call and is named in the exception. For example, {"Email", "Status"} fails on
		// Status, and a usr_key entry fails too.
		for (String name : attributes.keySet())
			if (!MODIFIABLE.contains(name))
				throw new oracle.iam.identity.exception.ValidationFailedException(name, null);
		Object login = attributes.get(AttributeName.USER_LOGIN.getId());
		// A login is allowed only if every user that already has it is among the users being
		// changed. A user may keep or re-case its own login, but may not take another user's.
		if (login != null)
			for (User user : search(new SearchCriteria(AttributeName.USER_LOGIN.getId(), login, SearchCriteria.Operator.EQUAL), null, null))
				if (!keys.contains(user.getEntityId()))
					throw new oracle.iam.identity.exception.ValidationFailedException(String.valueOf(login), null);
		return orchestrate(Operations.MODIFY, keys, attributes);
	}

	public UserManagerResult modify(User user) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		// The user's own key is resolved first, so a missing user throws NoSuchUserException
		// before the attribute checks run.
		return modify(keys(Collections.singletonList(user.getEntityId()), false), user.getAttributes());
	}

	public UserManagerResult modify(String userKey, Object searchKey, User user) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException, SearchKeyNotUniqueException {
		return modify(Collections.singletonList(key(userKey, searchKey)), user.getAttributes());
	}

	public UserManagerResult modify(ArrayList<String> userKeys, HashMap<String, Object> attributes, boolean isLogin) throws oracle.iam.identity.exception.ValidationFailedException, NoSuchUserException {
		return modify(keys(userKeys, isLogin), attributes);
	}

	public User getDetails(String userKey, Set<String> attributeNames, boolean includeReservationDetails) throws NoSuchUserException {
		try {
			// Lookup by usr_key is treated as unique, so a duplicate becomes IllegalStateException
			// instead of a declared exception.
			return getDetails(userKey, AttributeName.USER_KEY.getId(), attributeNames);
		} catch (SearchKeyNotUniqueException e) {
			throw new IllegalStateException(e);
		}
	}

	public void changePassword(String userKey, char[] newPassword, boolean isLogin, Locale locale, boolean needNotify) throws NoSuchUserException, UserManagerException {
		// The password changes first. Without needNotify the method ends here.
		changePassword(userKey, newPassword, isLogin);
		if (!needNotify)
			return;
		// keys turns a login into the key that getDetails by usr_key needs, and the user is read
		// again to fill the template.
		User user = getDetails(keys(Collections.singletonList(userKey), isLogin).get(0), null, false);
		NotificationEvent event = new NotificationEvent();
		event.setTemplateName("ResetPasswordNotification");
		// The notification is addressed by the user's login.
		event.setUserIds(new String[] { (String) user.getAttribute(AttributeName.USER_LOGIN.getId()) });
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("firstName", user.getAttribute(AttributeName.FIRSTNAME.getId()));
		data.put("lastName", user.getAttribute(AttributeName.LASTNAME.getId()));
		data.put("userLoginId", user.getAttribute(AttributeName.USER_LOGIN.getId()));
		data.put("user", user.getEntityId());
		data.put("password", new String(newPassword));
		data.put("userEmail", user.getAttribute(AttributeName.EMAIL.getId()));
		event.setParams(data);
		try {
			// The password has already changed, so a failed notification is only logged as a
			// warning and is not thrown.
			Platform.getService(NotificationService.class).notify(event);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}

	public void changePassword(String userKey, Object searchKey, char[] newPassword) throws NoSuchUserException, UserManagerException, SearchKeyNotUniqueException {
		// The attribute lookup gives the key, so the call goes on with isLogin false.
		changePassword(key(userKey, searchKey), newPassword, false);
	}

	/** Refused when the proxy user is the user, or the user acts for the proxy user through proxies not ended. */
	private void refuseLoop(long userKey, long proxyUserKey, long proxyId) throws RecursiveProxyException {
		// Walks from the proxied user through the users it acts for, using a deque as a stack. For
		// each user it takes the rows where that user is PROXY_USR_KEY, counting rows with no end
		// or a future end. Proxies that have not started yet still count. For example, with a row
		// where A acts for B, adding B as proxy for A starts at A, finds B and refuses. The first
		// pop also refuses a proxy user equal to the proxied user.
		Deque<Long> users = new ArrayDeque<Long>(Collections.singleton(userKey));
		Set<Long> seen = new HashSet<Long>();
		while (!users.isEmpty()) {
			long user = users.pop();
			if (user == proxyUserKey)
				throw new RecursiveProxyException();
			// The seen set stops the walk from looping forever on a cycle that already exists.
			// proxyId excludes the row being updated; a new proxy passes 0.
			if (seen.add(user))
				users.addAll(jdbc.queryForList("SELECT USR_KEY FROM USER_PROXY WHERE PROXY_USR_KEY = ? AND PROXY_ID <> ?"
						+ " AND (END_DATE IS NULL OR END_DATE > CURRENT_TIMESTAMP)", Long.class, user, proxyId));
		}
	}

	public long addProxyForUser(String proxiedUserKey, long proxyUserId, Date startDate, Date endDate, boolean searchWildCardProxiedUser)
			throws NoSuchUserException, RecursiveProxyException, UserManagerException {
		// Both users are resolved by key, so both must exist, but only the proxied user's key is
		// kept.
		long key = Long.parseLong(keys(Arrays.asList(proxiedUserKey, String.valueOf(proxyUserId)), false).get(0));
		refuseLoop(key, proxyUserId, 0);
		long id = jdbc.queryForObject("SELECT NEXT VALUE FOR USER_PROXY_SEQ", Long.class);
		// A null start date becomes the present time. A null end date is stored as null, which
		// means no end.
		jdbc.update("INSERT INTO USER_PROXY (PROXY_ID, USR_KEY, PROXY_USR_KEY, START_DATE, END_DATE) VALUES (?, ?, ?, ?, ?)", id, key, proxyUserId,
				startDate == null ? new Date() : startDate, endDate);
		return id;
	}

	public void updateProxyForUser(long proxyId, Map<String, Object> proxyAttributes) throws NoSuchUserException, RecursiveProxyException, UserManagerException {
		// The change starts from the stored row, so any column not named keeps its value. An
		// unknown proxy id is refused.
		List<Map<String, Object>> proxy = jdbc.queryForList("SELECT * FROM USER_PROXY WHERE PROXY_ID = ?", proxyId);
		if (proxy.isEmpty())
			throw new UserManagerException(String.valueOf(proxyId), null);
		Map<String, Object> values = new HashMap<String, Object>(proxy.get(0));
		for (Map.Entry<String, Object> attribute : proxyAttributes.entrySet()) {
			if (!PROXY_COLUMNS.contains(attribute.getKey()))
				throw new UserManagerException(attribute.getKey(), null);
			values.put(attribute.getKey(), attribute.getValue());
		}
		// The proxy user, whether changed or kept, is checked to exist before the loop check.
		long proxyUser = Long.parseLong(keys(Collections.singletonList(String.valueOf(values.get("PROXY_USR_KEY"))), false).get(0));
		// The row's own id is passed so that its current link does not count against the new
		// values.
		refuseLoop(((Number) values.get("USR_KEY")).longValue(), proxyUser, proxyId);
		jdbc.update("UPDATE USER_PROXY SET PROXY_USR_KEY = ?, START_DATE = ?, END_DATE = ? WHERE PROXY_ID = ?", proxyUser,
				values.get("START_DATE"), values.get("END_DATE"), proxyId);
	}

	public void removeProxy(String proxiedUserKey, long proxyId, Map<String, Object> proxyInfo, boolean ldap) throws NoSuchUserException, UserManagerException {
		// The row is deleted only if it belongs to the given user, which must exist. If no row
		// matches, the method throws with the proxy id.
		if (jdbc.update("DELETE FROM USER_PROXY WHERE PROXY_ID = ? AND USR_KEY = ?", proxyId, keys(Collections.singletonList(proxiedUserKey), false).get(0)) == 0)
			throw new UserManagerException(String.valueOf(proxyId), null);
	}

	public void removeAllProxiesForUser(String userKey, boolean isLogin) throws NoSuchUserException, UserManagerException {
		// A user with no proxies passes; deleting no rows is not an error.
		jdbc.update("DELETE FROM USER_PROXY WHERE USR_KEY = ?", keys(Collections.singletonList(userKey), isLogin).get(0));
	}

	/** The user's proxies that meet the condition, each a map of its columns. */
	private List<Map<String, Object>> proxies(String userKey, String condition) {
		List<Map<String, Object>> proxies = new ArrayList<Map<String, Object>>();
		// The condition is appended into the SQL. Each row is copied into its own HashMap, ordered
		// by PROXY_ID.
		for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM USER_PROXY WHERE USR_KEY = ? AND " + condition + " ORDER BY PROXY_ID", userKey))
			proxies.add(new HashMap<String, Object>(row));
		return proxies;
	}

	public List<Map<String, Object>> getCurrentProxies(String userKey, boolean ldap) throws NoSuchUserException {
		// Current means started and not yet ended. The key is resolved first, so an unknown user
		// throws NoSuchUserException.
		return proxies(keys(Collections.singletonList(userKey), false).get(0),
				"START_DATE <= CURRENT_TIMESTAMP AND (END_DATE IS NULL OR END_DATE > CURRENT_TIMESTAMP)");
	}

	public List<Map<String, Object>> getPastProxies(String userKey, boolean ldap) {
		// userKey is used as given, so an unknown key yields an empty list. A proxy with no end
		// date is never past.
		return proxies(userKey, "END_DATE <= CURRENT_TIMESTAMP");
	}

	public List<Map<String, Object>> getAllProxies(String userKey, boolean ldap) {
		// "1 = 1" lets the shared query return every row of the user.
		return proxies(userKey, "1 = 1");
	}

	private static void policy(String policyName) throws UserManagerException {
		// Only "Default Policy" is accepted. Any other name, null included, throws with that name.
		if (!USER_NAME_POLICY.equals(policyName))
			throw new UserManagerException(policyName, null);
	}

	public String generateUserName(Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException {
		return generateUserName(USER_NAME_POLICY, attributes);
	}

	public String generateUserName(String policyName, Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException {
		policy(policyName);
		Object email = attributes.get(AttributeName.EMAIL.getId());
		// A missing e-mail gives a null name. Otherwise the name is the e-mail text with every
		// letter upper-cased.
		String userName = email == null ? null : email.toString().toUpperCase();
		// A null name or one that is already taken fails validation, so generation throws with the
		// e-mail value, "null" when missing.
		if (!isUserNameValid(policyName, userName, attributes))
			throw new UserNameGenerationException(String.valueOf(email));
		return userName;
	}

	public boolean isUserNameValid(String userName, Map<String, Object> attributes) throws UserManagerException {
		return isUserNameValid(USER_NAME_POLICY, userName, attributes);
	}

	/** A user name is valid when it is not empty and no user has it (in any case). */
	public boolean isUserNameValid(String policyName, String userName, Map<String, Object> attributes) throws UserManagerException {
		policy(policyName);
		// A name of only whitespace counts as empty. The taken-check searches logins.
		return userName != null && !userName.trim().isEmpty()
				&& search(new SearchCriteria(AttributeName.USER_LOGIN.getId(), userName, SearchCriteria.Operator.EQUAL), null, null).isEmpty();
	}

	public List<String> getAllUserNamePolicies(Locale locale) throws UserManagerException {
		// Always the single policy, whatever the locale.
		return Collections.singletonList(USER_NAME_POLICY);
	}

	public String getPolicyDescription(String policyName, Locale locale) throws UserManagerException {
		policy(policyName);
		return "The e-mail address in upper case, when no user has it";
	}

	/** Creates the user through the kernel's CREATE on the User entity, unless a user has its login (in any case). */
	public UserManagerResult create(User user) throws oracle.iam.identity.exception.ValidationFailedException, UserAlreadyExistsException, UserCreateException {
		Object login = user.getAttribute(AttributeName.USER_LOGIN.getId());
		// The login is checked before the orchestration is built, so a duplicate throws
		// UserAlreadyExistsException and the kernel is never called.
		if (!search(new SearchCriteria(AttributeName.USER_LOGIN.getId(), login, SearchCriteria.Operator.EQUAL), null, null).isEmpty())
			throw new UserAlreadyExistsException(String.valueOf(login));
		// The target has no key; the CREATE orchestration assigns it.
		Orchestration orchestration = new Orchestration(Operations.CREATE.toString(), true, new EntityOrchestration("User"));
		for (Map.Entry<String, Object> attribute : user.getAttributes().entrySet())
			orchestration.addParameter(attribute.getKey(), (Serializable) attribute.getValue());
		try {
			Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
		} catch (ValidationFailedException e) {
			throw new oracle.iam.identity.exception.ValidationFailedException(e.getMessage(), e);
		} catch (EventFailedException e) {
			throw new UserCreateException(e.getMessage(), e);
		}
		// The new key is read back from the usr_key parameter after orchestrate returns. If that
		// parameter is absent, this line throws NullPointerException.
		return new UserManagerResult("COMPLETED",
				Collections.singletonList((String) ((ContextAware) orchestration.getParameters().get(AttributeName.USER_KEY.getId())).getObjectValue()));
	}
}
