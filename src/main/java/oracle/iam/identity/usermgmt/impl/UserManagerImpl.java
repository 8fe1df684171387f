package oracle.iam.identity.usermgmt.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.Operations;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.springframework.jdbc.core.JdbcTemplate;

/** The users of the USR table; logins are compared ignoring case. */
public class UserManagerImpl implements UserManager {
	private static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();
	static {
		COLUMNS.put(AttributeName.USER_KEY.getId(), "USR_KEY");
		COLUMNS.put(AttributeName.USER_LOGIN.getId(), "USR_LOGIN");
		COLUMNS.put(AttributeName.FIRSTNAME.getId(), "USR_FIRST_NAME");
		COLUMNS.put(AttributeName.LASTNAME.getId(), "USR_LAST_NAME");
		COLUMNS.put(AttributeName.EMAIL.getId(), "USR_EMAIL");
		COLUMNS.put(AttributeName.STATUS.getId(), "USR_STATUS");
	}
	private final JdbcTemplate jdbc;

	/** Gives the administrator XELSYSADM the first password, encrypted, when it has none yet (and one is given). */
	public UserManagerImpl(DataSource dataSource, String administratorPassword) throws CryptoException {
		jdbc = new JdbcTemplate(dataSource);
		if (!administratorPassword.isEmpty())
			jdbc.update("UPDATE USR SET USR_PASSWORD = ? WHERE USR_LOGIN = ? AND USR_PASSWORD IS NULL",
					CryptoUtil.encrypt(administratorPassword, "DBSecretKey"), "XELSYSADM");
	}

	public List<User> search(SearchCriteria criteria, Set<String> attributeNames, HashMap<String, Object> parameters) {
		List<Object> args = new ArrayList<Object>();
		String where = criteria == null ? "1 = 1" : where(criteria, args);
		List<User> users = new ArrayList<User>();
		for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM USR WHERE " + where + " ORDER BY USR_KEY", args.toArray())) {
			User user = new User(String.valueOf(row.get("USR_KEY")));
			for (Map.Entry<String, String> attribute : COLUMNS.entrySet())
				if (attributeNames == null || attributeNames.contains(attribute.getKey()))
					user.setAttribute(attribute.getKey(), row.get(attribute.getValue()));
			users.add(user);
		}
		return users;
	}

	private static String where(SearchCriteria criteria, List<Object> args) {
		if (criteria.getOperator() != SearchCriteria.Operator.EQUAL)
			return "(" + where((SearchCriteria) criteria.getFirstArgument(), args) + " " + criteria.getOperator() + " "
					+ where((SearchCriteria) criteria.getSecondArgument(), args) + ")";
		String column = COLUMNS.get(criteria.getFirstArgument());
		if (column == null)
			throw new IllegalArgumentException(String.valueOf(criteria.getFirstArgument()));
		args.add(criteria.getSecondArgument());
		return column.equals("USR_LOGIN") ? "UPPER(USR_LOGIN) = UPPER(?)" : column + " = ?";
	}

	public User getDetails(String userKey, Object searchKey, Set<String> attributeNames) throws NoSuchUserException, SearchKeyNotUniqueException {
		List<User> users = search(new SearchCriteria(searchKey, userKey, SearchCriteria.Operator.EQUAL), attributeNames, null);
		if (users.isEmpty())
			throw new NoSuchUserException(userKey);
		if (users.size() > 1)
			throw new SearchKeyNotUniqueException();
		return users.get(0);
	}

	public void changePassword(String login, char[] newPassword, boolean isLogin) throws NoSuchUserException, UserManagerException {
		try {
			User user = getDetails(login, (isLogin ? AttributeName.USER_LOGIN : AttributeName.USER_KEY).getId(), null);
			Orchestration orchestration = new Orchestration(Operations.CHANGE_PASSWORD.toString(), true, new EntityOrchestration("User", user.getEntityId()));
			orchestration.addParameter(AttributeName.PASSWORD.getId(), new String(newPassword));
			orchestration.addParameter(AttributeName.USER_LOGIN.getId(), (String) user.getAttribute(AttributeName.USER_LOGIN.getId()));
			Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
		} catch (SearchKeyNotUniqueException | ValidationFailedException e) {
			throw new UserManagerException(e.getMessage(), e);
		}
	}
}
