/*
 * Serves callers who have not logged in: it checks logins, starts and ends login sessions, changes
 * and resets passwords, keeps challenge answers, and passes self-registration to the self-service.
 * Every path that checks a password or reads or writes a user's PCQ rows starts with userKey,
 * which turns a login into the key of an enabled user. checkPassword then compares a password with
 * the stored one, and setPassword hands a new password to the user manager. login, signatureLogin
 * and close each reach loginSession, which fills the context before the listener plug-ins run.
 */
package Thor.API.Operations.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import Thor.API.Base.tcBaseUtility;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcChallengeInfoException;
import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcRequestInvalidException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.util.metadata.ProfileMetaData;
import com.selmedor.xl.util.metadata.RegistrationMetaData;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.passwordmgmt.domain.PasswordHasher;
import oracle.iam.passwordmgmt.domain.PasswordManager;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.platform.utils.crypto.SignatureMessage;
import oracle.iam.platformservice.api.ClientLoginSessionListener;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestHistory;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The server's operations for callers who have not logged in: users are found by login through the
 * legacy data layer, passwords are changed through the user manager (and so through the kernel), and
 * the answers to a user's challenge questions are kept hashed in PCQ.
 */
public class tcUnauthenticatedOperationsIntfImpl extends tcBaseUtility implements tcUnauthenticatedOperationsIntf {
	/** Results of canUserLogin. */
	public static final int LOGIN_OK = 0, LOGIN_INVALID = 1, LOGIN_DISABLED = 2;
	/**
	 * The lookup whose decoded values are the system's questions; getSystemChallenges reads it and
	 * setChallengeValues checks against it.
	 */
	private static final String QUESTIONS = "Lookup.WebClient.Questions";
	/**
	 * Used only to read a user's stored password in checkPassword.
	 */
	private final PasswordManager passwords = new PasswordManager();
	/**
	 * One hasher both stores and checks answers, so an answer hashed with the same user key
	 * matches what was stored.
	 */
	private final PasswordHasher hasher = new PasswordHasher();

	public tcUnauthenticatedOperationsIntfImpl() {
		super("tcUnauthenticatedOperationsIntf");
	}

	/** The rows of a statement run with its parameters, each row the values of the columns named. */
	private List<String[]> rows(String sql, List<String> params, String... columns) throws tcAPIException {
		try {
			// The parameters are copied into a Vector, the type the data layer takes.
			tcDataSet ds = execPreparedStatement(sql, new Vector<String>(params), 0);
			List<String[]> rows = new ArrayList<String[]>();
			// Each row becomes an array of the named columns' strings, in the order the names were
			// given; the delete and insert below pass no names and use only the statement's
			// effect.
			for (int i = 0; i < ds.getRowCount(); i++) {
				ds.goToRow(i);
				String[] row = new String[columns.length];
				for (int c = 0; c < columns.length; c++)
					row[c] = ds.getString(columns[c]);
				rows.add(row);
			}
			return rows;
		} catch (tcDataAccessException | tcDataSetException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private List<String> column(String sql, String column, String... params) throws tcAPIException {
		List<String> values = new ArrayList<String>();
		// Keeps the single named column, giving one value per row.
		for (String[] row : rows(sql, Arrays.asList(params), column))
			values.add(row[0]);
		return values;
	}

	/** The key of the user of that login, who must be enabled. */
	private String userKey(String login) throws tcAPIException, tcUserAccountInvalidException, tcUserAccountDisabledException {
		Vector<String> params = new Vector<String>();
		// The login is matched through the base's query filter on the "Users.User ID" column code,
		// with its value collected in params.
		String filter = getQueryFilter(Collections.singletonMap("Users.User ID", login), params);
		List<String[]> user = rows("select usr_key, usr_status from usr where 1 = 1" + filter, params, "usr_key", "usr_status");
		if (user.isEmpty())
			throw new tcUserAccountInvalidException(login);
		// Only the first matching row is used, and its status is compared ignoring case.
		if ("Disabled".equalsIgnoreCase(user.get(0)[1]))
			throw new tcUserAccountDisabledException(login);
		return user.get(0)[0];
	}

	private void checkPassword(String login, String userKey, String password) throws tcPasswordIncorrectException {
		// A null password fails without a lookup; any other password must equal exactly what the
		// password manager returns for the user's key.
		if (password == null || !password.equals(passwords.getUserPasswordFromDB(userKey, false)))
			throw new tcPasswordIncorrectException(login);
	}

	private void setPassword(String userKey, String password) throws tcAPIException, tcPasswordPolicyException {
		try {
			// The change goes through the user manager, so the user manager's checks apply.
			Platform.getService(UserManager.class).changePassword(userKey, password.toCharArray(), false);
		} catch (UserManagerException e) {
			// A failure caused by validation becomes tcPasswordPolicyException with the manager's
			// message; any other manager failure becomes tcAPIException.
			if (e.getCause() instanceof ValidationFailedException)
				throw new tcPasswordPolicyException(e.getMessage());
			throw new tcAPIException(e.getMessage(), e);
		} catch (NoSuchUserException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private static String property(String keyword) throws tcAPIException {
		try {
			SystemProperty property = Platform.getService(SystemConfigurationService.class).getSystemProperty(keyword);
			// A property that does not exist gives null, which each caller handles itself.
			return property == null ? null : property.getPtyValue();
		} catch (SystemConfigurationServiceException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private static String defaultLocale() throws tcAPIException {
		try {
			// The locale lookup may throw any exception, so all of them are wrapped.
			return getDefaultLocaleCode();
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/** The column codes of the user attributes. */
	public List getAttributes() throws tcAPIException {
		// Rows of type 'f' in the base's LKU_GROUP, in key order; each row's type string key is
		// one column code.
		return column("select lku_type_string_key from lku where lku_type = 'f' and lku_group = ? order by lku_key", "lku_type_string_key", LKU_GROUP);
	}

	@Override
	public String getColumnCode(String name) throws tcAPIException {
		return super.getColumnCode(name);
	}

	public int canUserLogin(String userLogin, String password) throws tcAPIException {
		try {
			// userKey runs before the password check, so a disabled user gets LOGIN_DISABLED
			// whatever password is given, and an unknown login gets LOGIN_INVALID just as a wrong
			// password does. Data-layer errors still propagate as tcAPIException.
			checkPassword(userLogin, userKey(userLogin), password);
			return LOGIN_OK;
		} catch (tcUserAccountInvalidException | tcPasswordIncorrectException e) {
			return LOGIN_INVALID;
		} catch (tcUserAccountDisabledException e) {
			return LOGIN_DISABLED;
		}
	}

	/** Refused unless canUserLogin gives LOGIN_OK and the user is not locked. */
	public void login(String userLogin, String password) throws tcLoginException, tcAPIException {
		// The || short-circuits, so the lock column is read only after canUserLogin gave LOGIN_OK;
		// a value of "1" refuses the login just as a bad password does.
		if (canUserLogin(userLogin, password) != LOGIN_OK
				|| "1".equals(column("select usr_locked from usr where upper(usr_login) = upper(?)", "usr_locked", userLogin).get(0)))
			throw new tcLoginException(userLogin);
		loginSession(userLogin, true);
	}

	/** The close of a logged-in client ends its login session. */
	@Override
	public void close() {
		// The base is closed first; then, if the context holds a user, that user's session is
		// ended for the listeners.
		super.close();
		if (ContextManager.getOIMUser() != null)
			loginSession(ContextManager.getOIMUser(), false);
	}

	/**
	 * Tells the login-session listener plug-ins that the user's session begins or ends, with the
	 * user and the user's key in the context.
	 */
	private static void loginSession(String userLogin, boolean begins) {
		// The user and the user's key are put into the context before any plug-in runs, so every
		// listener sees them; on close, this sets the same user again.
		ContextManager.setOIMUser(userLogin);
		// Spring's queryForObject throws unless exactly one user row matches the login, ignoring
		// case.
		ContextManager.setUserPreference(ContextManager.USERDETAILS.KEY.getKey(), new JdbcTemplate(Platform.getOperationalDS())
				.queryForObject("SELECT USR_KEY FROM USR WHERE UPPER(USR_LOGIN) = UPPER(?)", String.class, userLogin));
		try {
			// Each registered listener instance is told, in the order the registry gives.
			for (Object plugin : PluginFramework.getPluginRegistry().getPluginInstances(ClientLoginSessionListener.class.getName()))
				if (begins)
					((ClientLoginSessionListener) plugin).loginSessionCreated(userLogin);
				else
					((ClientLoginSessionListener) plugin).loginSessionDestroyed(userLogin);
		} catch (ReflectiveOperationException e) {
			// The registry's reflective failures are checked exceptions, so they are rethrown
			// unchecked, since this method declares none.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Logs in the user whose login the server's key signed: the signature is the Base64 form of the
	 * serialized signed message (CryptoUtil.getSerializedMessage). The user must exist and be enabled.
	 */
	public void signatureLogin(String userLogin, String signature) throws tcLoginException, tcAPIException {
		try {
			// Malformed Base64 throws IllegalArgumentException, which the generic catch turns into
			// tcLoginException.
			SignatureMessage message = CryptoUtil.getSignedMessage(Base64.getDecoder().decode(signature));
			// The signed object must be a string equal to the login, case included.
			if (!CryptoUtil.verifySignature(message) || !userLogin.equals(message.getTcSignatureMessage().getSignedObject().getObject()))
				throw new tcLoginException(userLogin);
			// Called only for its checks: an unknown or disabled user throws an exception that is
			// neither tcLoginException nor tcAPIException, so it becomes tcLoginException below.
			userKey(userLogin);
		} catch (tcLoginException | tcAPIException e) {
			// Rethrown unchanged so that the generic catch does not rewrap them.
			throw e;
		} catch (Exception e) {
			throw new tcLoginException(userLogin);
		}
		// Outside the try, so a failure while starting the session is not turned into
		// tcLoginException.
		loginSession(userLogin, true);
	}

	public void changePasswordForUser(String userLogin, String oldPassword, String newPassword, String confirmPassword)
			throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException,
			tcUserAccountInvalidException, tcUserAccountDisabledException {
		String key = userKey(userLogin);
		// The checks run in order: the user, the old password, new against confirm, then the
		// policy when setting; each failure stops before the next step.
		checkPassword(userLogin, key, oldPassword);
		if (!newPassword.equals(confirmPassword))
			throw new tcPasswordMismatchException(userLogin);
		setPassword(key, newPassword);
	}

	public String getPropertyValue(String propertyKey) throws tcAPIException, tcPropertyNotFoundException {
		String value = property(propertyKey);
		// A missing property throws here, where property returns null.
		if (value == null)
			throw new tcPropertyNotFoundException(propertyKey);
		return value;
	}

	public String[] getSystemChallenges() throws tcAPIException, tcInvalidLookupException {
		// The decoded values of the QUESTIONS lookup, in value-key order; an empty list throws.
		List<String> questions = column("select lkv_decoded from lkv, lku where lkv.lku_key = lku.lku_key and lku_type_string_key = ? order by lkv_key",
				"lkv_decoded", QUESTIONS);
		if (questions.isEmpty())
			throw new tcInvalidLookupException(QUESTIONS);
		return questions.toArray(new String[0]);
	}

	public String[] getChallengeValuesForUser(String userLogin) throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException {
		// Only the question texts come back, sorted by text; the answers are not returned.
		return column("select pcq_question from pcq where usr_key = ? order by pcq_question", "pcq_question", userKey(userLogin)).toArray(new String[0]);
	}

	public void setChallengeValuesForUser(String userLogin, String password, Map challengeValues) throws tcNumberOfChallengesMismatchException,
			tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException,
			tcInvalidLookupException, tcPasswordIncorrectException {
		// The password is checked before anything changes; setChallengeValues then repeats the
		// user lookup itself.
		checkPassword(userLogin, userKey(userLogin), password);
		setChallengeValues(userLogin, challengeValues);
	}

	/** Sets the answers of the user of that login to as many of the system's questions as PCQ.NO_OF_QUES asks. */
	public void setChallengeValues(String userLogin, Map challengeValues) throws tcNumberOfChallengesMismatchException, tcAPIException,
			tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException,
			tcInvalidLookupException {
		String key = userKey(userLogin);
		// The count must equal PCQ.NO_OF_QUES exactly: with it set to 3, two answers or four
		// throw. A missing property throws tcPropertyNotFoundException, and a non-numeric one
		// throws NumberFormatException.
		if (challengeValues.size() != Integer.parseInt(getPropertyValue("PCQ.NO_OF_QUES")))
			throw new tcNumberOfChallengesMismatchException(userLogin);
		List<String> questions = Arrays.asList(getSystemChallenges());
		// Each question must match a system question exactly; every check finishes before the
		// delete, so a refused map leaves the old answers in place.
		for (Object question : challengeValues.keySet())
			if (!questions.contains(question))
				throw new tcInvalidQuestionException(String.valueOf(question));
		// The old answers are removed, then one row is inserted for each entry.
		rows("delete from pcq where usr_key = ?", Arrays.asList(key));
		for (Object entry : challengeValues.entrySet()) {
			Map.Entry answer = (Map.Entry) entry;
			// Each answer is stored hashed with the user's key; a null answer is hashed as the
			// text "null".
			rows("insert into pcq (usr_key, pcq_question, pcq_answer) values (?, ?, ?)",
					Arrays.asList(key, answer.getKey().toString(), hasher.hash(String.valueOf(answer.getValue()), key)));
		}
	}

	/** False when an answer is wrong; otherwise the new password is set. */
	public boolean resetForgottenPassword(String userLogin, Map challengeResponses, String newPassword) throws tcAPIException,
			tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, tcQuestionsNotDefinedException,
			tcPasswordPolicyException {
		String key = userKey(userLogin);
		List<String[]> answers = rows("select pcq_question, pcq_answer from pcq where usr_key = ?", Arrays.asList(key), "pcq_question", "pcq_answer");
		if (answers.isEmpty())
			throw new tcQuestionsNotDefinedException(userLogin);
		// The sizes must agree before any answer is compared.
		if (challengeResponses.size() != answers.size())
			throw new tcNumberOfChallengesMismatchException(userLogin);
		for (String[] answer : answers) {
			Object given = challengeResponses.get(answer[0]);
			// A missing or wrong answer returns false at once and leaves the password unchanged.
			// For example, with stored questions A and B and responses for A and C, the sizes
			// agree, B finds no response, and the result is false.
			if (given == null || !hasher.hash(given.toString(), key).equals(answer[1]))
				return false;
		}
		// Reached only when every stored answer matched.
		setPassword(key, newPassword);
		return true;
	}

	public ProfileMetaData getProfileMetaData() throws tcAPIException {
		return new ProfileMetaData(defaultLocale(), getAttributes());
	}

	public RegistrationMetaData getRegistrationMetaData() throws tcAPIException {
		// A question count is given only when PCQ.PROVIDE_DURING_SELFREG is "TRUE" in any case;
		// when it is off or missing, or PCQ.NO_OF_QUES is missing, the count is 0.
		String questions = "TRUE".equalsIgnoreCase(property("PCQ.PROVIDE_DURING_SELFREG")) ? property("PCQ.NO_OF_QUES") : null;
		return new RegistrationMetaData(defaultLocale(), getAttributes(), questions == null ? 0 : Integer.parseInt(questions));
	}

	/** The rules of the user's password policy by name, with their limits. */
	public HashMap getUserPasswordPolicyDescription(String userLogin) throws tcAPIException {
		try {
			// The user is found by the login attribute, the policy is determined from that user's
			// attributes, and its rules are copied into a new map.
			return new HashMap<String, Integer>(new PasswordPolicyDeterminer().determine(Platform.getService(UserManager.class)
					.getDetails(userLogin, AttributeName.USER_LOGIN.getId(), null).getAttributes()).getRules());
		} catch (NoSuchUserException | SearchKeyNotUniqueException e) {
			// The user manager's not-found and non-unique-key exceptions both become
			// tcAPIException.
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/**
	 * Submits a self-registration request through the self-service: userData holds the user's
	 * attributes by their names, challengeData the challenge questions with their answers. A login
	 * taken or reserved, challenge data refused and missing data each give their own error.
	 */
	public String createRegistrationRequest(Map userData, Map challengeData) throws tcRequiredDataMissingException, tcChallengeInfoException,
			tcDuplicateUserException, tcAPIException {
		// The caller's map is copied, so adding the challenge entry leaves userData unchanged.
		Map<Object, Object> data = new HashMap<Object, Object>(userData);
		if (challengeData != null)
			data.put("Challenge Questions Answers", challengeData);
		try {
			return Platform.getService(UnauthenticatedSelfService.class).submitRegistrationRequest(null, data, null, null);
		} catch (InvalidRequestDataException e) {
			String message = e.getMessage();
			// Walks down the causes while they are InvalidRequestDataException and keeps the
			// innermost message: an outer message whose inner cause starts "IAM-2040044" maps to
			// tcRequiredDataMissingException.
			for (Throwable cause = e.getCause(); cause instanceof InvalidRequestDataException; cause = cause.getCause())
				message = cause.getMessage();
			// The message's prefix picks the exception, and any other prefix gives tcAPIException
			// with the original cause. Exceptions thrown inside this catch do not reach the
			// generic catch below.
			if (message.startsWith("IAM-2040029") || message.startsWith("IAM-2040035"))
				throw new tcDuplicateUserException(message);
			if (message.startsWith("IAM-20407"))
				throw new tcChallengeInfoException(message);
			if (message.startsWith("IAM-2040044"))
				throw new tcRequiredDataMissingException(message);
			throw new tcAPIException(message, e);
		} catch (Exception e) {
			// Every other failure of the submission becomes tcAPIException.
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/** The stages of the request, each as its name and date. */
	public String[][] getRegistrationRequestHistory(String requestId) throws tcRequestInvalidException, tcAPIException {
		try {
			List<RequestHistory> history = Platform.getService(RequestService.class).getRequestHistory(requestId);
			// One entry for each history item, in the order the service returns them.
			String[][] stages = new String[history.size()][];
			for (int i = 0; i < stages.length; i++)
				stages[i] = new String[] { history.get(i).getStage(), String.valueOf(history.get(i).getDate()) };
			return stages;
		} catch (RequestServiceException e) {
			// A request service failure becomes tcRequestInvalidException, carrying only the
			// request id.
			throw new tcRequestInvalidException(requestId);
		}
	}
}
