/*
 * Exercises the unauthenticated operations and self-service through a client on the exported
 * platform. Covered are login, password changes under the policy and its history, and refusals for
 * wrong, mismatched or disabled users. Also covered are challenge answers with password reset,
 * properties and metadata, and column-code translation. Users are seeded through the support
 * helper with a key, login, password and status, and the stored password and its history are
 * checked directly in the database. The context is cleared after each test, so no login carries
 * over between tests.
 */
package Thor.API.Operations;

import static Thor.API.Operations.impl.tcUnauthenticatedOperationsIntfImpl.LOGIN_DISABLED;
import static Thor.API.Operations.impl.tcUnauthenticatedOperationsIntfImpl.LOGIN_INVALID;
import static Thor.API.Operations.impl.tcUnauthenticatedOperationsIntfImpl.LOGIN_OK;
import static oracle.iam.platform.PlatformTestSupport.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcUserAccountDisabledException;

import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.util.metadata.RegistrationMetaData;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.selfservice.exception.PasswordPolicyException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The unauthenticated operations and self-service, from a client through the delegates. */
public class tcUnauthenticatedOperationsTest {
	/**
	 * Shared by all tests; the client, the operations proxy and the database template are built
	 * once per class.
	 */
	private static OIMClient client;
	private static tcUnauthenticatedOperationsIntf operations;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void connect() throws Exception {
		client = new OIMClient(PlatformTestSupport.export());
		operations = client.getService(tcUnauthenticatedOperationsIntf.class);
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
	}

	@After
	public void clear() {
		ContextManager.clearContext();
	}

	@Test
	public void logsInAndIsRefusedWithAWrongPassword() throws Exception {
		// A wrong password is refused even when the login is given in another case, and the
		// refusal must leave no user in the context.
		client.login("xelsysadm", PlatformTestSupport.ADMIN_PASSWORD.toCharArray());
		assertEquals("xelsysadm", ContextManager.getOIMUser());
		ContextManager.clearContext();
		assertThrows(tcLoginException.class, () -> client.login("XELSYSADM", "Wrong1pw".toCharArray()));
		assertEquals(null, ContextManager.getOIMUser());
	}

	@Test
	public void changesPasswordsUnderThePolicyAndItsHistory() throws Exception {
		// Logins are seeded in upper case and used in lower case throughout, which relies on
		// case-insensitive lookup.
		user(101, "JDOE", "Start1pw", "Active");
		// "Ab1" is shorter than the minimum length of 6 reported by the policy test below, and the
		// message names the rule that failed.
		tcPasswordPolicyException tooShort = assertThrows(tcPasswordPolicyException.class,
				() -> operations.changePasswordForUser("jdoe", "Start1pw", "Ab1", "Ab1"));
		assertTrue(tooShort.getMessage(), tooShort.getMessage().contains("MIN_LENGTH"));
		operations.changePasswordForUser("jdoe", "Start1pw", "Second2pw", "Second2pw");
		// The stored value must not be the plain password, but it must decrypt back to it with the
		// DBSecretKey key.
		String stored = jdbc.queryForObject("SELECT USR_PASSWORD FROM USR WHERE USR_KEY = 101", String.class);
		assertNotEquals("Second2pw", stored);
		assertEquals("Second2pw", CryptoUtil.decrypt(stored, "DBSecretKey"));
		operations.changePasswordForUser("jdoe", "Second2pw", "Third3pw", "Third3pw");
		// Second2pw is still in the history after only one later change, so reusing it is refused.
		tcPasswordPolicyException reused = assertThrows(tcPasswordPolicyException.class,
				() -> operations.changePasswordForUser("jdoe", "Third3pw", "Second2pw", "Second2pw"));
		assertTrue(reused.getMessage(), reused.getMessage().contains("PWD_HISTORY"));
		operations.changePasswordForUser("jdoe", "Third3pw", "Fourth4pw", "Fourth4pw");
		operations.changePasswordForUser("jdoe", "Fourth4pw", "Fifth5pw", "Fifth5pw");
		// Four successful changes leave three history rows, and Second2pw, which no longer has a
		// row in that history, is accepted again.
		assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(*) FROM PWH WHERE USR_KEY = 101", Integer.class));
		operations.changePasswordForUser("jdoe", "Fifth5pw", "Second2pw", "Second2pw");
	}

	@Test
	public void refusesChangesOfWrongOrDisabledUsers() throws Exception {
		user(102, "MROE", "Start1pw", "Active");
		user(103, "GONE", "Start1pw", "Disabled");
		// The checks cover, in turn, a wrong current password, a confirmation that differs, a new
		// password of 7 characters that contains the login, and a disabled account.
		assertThrows(tcPasswordIncorrectException.class, () -> operations.changePasswordForUser("mroe", "Wrong1pw", "Other1pw", "Other1pw"));
		assertThrows(tcPasswordMismatchException.class, () -> operations.changePasswordForUser("mroe", "Start1pw", "Other1pw", "Other2pw"));
		assertThrows(tcPasswordPolicyException.class, () -> operations.changePasswordForUser("mroe", "Start1pw", "xMroe1x", "xMroe1x"));
		assertThrows(tcUserAccountDisabledException.class, () -> operations.changePasswordForUser("gone", "Start1pw", "Other1pw", "Other1pw"));
		// canUserLogin returns status codes instead of throwing: disabled for GONE, invalid for an
		// unknown login, OK for MROE.
		assertEquals(LOGIN_DISABLED, operations.canUserLogin("gone", "Start1pw"));
		assertEquals(LOGIN_INVALID, operations.canUserLogin("nobody", "Start1pw"));
		assertEquals(LOGIN_OK, operations.canUserLogin("mroe", "Start1pw"));
	}

	@Test
	public void resetsAForgottenPasswordWithTheRightAnswers() throws Exception {
		user(104, "ASMITH", "Start1pw", "Active");
		UnauthenticatedSelfService selfService = client.getService(UnauthenticatedSelfService.class);
		// The system offers three questions, but the user must answer the number set by
		// PCQ.NO_OF_QUES, 2, so a single answer is too few.
		String[] questions = selfService.getSystemChallengeQuestions();
		assertEquals(3, questions.length);
		Map<String, String> answers = new HashMap<String, String>();
		answers.put(questions[0], "rex");
		assertThrows(tcNumberOfChallengesMismatchException.class, () -> operations.setChallengeValuesForUser("asmith", "Start1pw", answers));
		// With one real and one unknown question the count is right, so only the invalid question
		// can cause this failure.
		answers.put("Not a question", "x");
		assertThrows(tcInvalidQuestionException.class, () -> operations.setChallengeValuesForUser("asmith", "Start1pw", answers));
		answers.remove("Not a question");
		answers.put(questions[1], "paris");
		// With two valid answers in place, only the wrong password is left to fail.
		assertThrows(tcPasswordIncorrectException.class, () -> operations.setChallengeValuesForUser("asmith", "Wrong1pw", answers));
		operations.setChallengeValuesForUser("asmith", "Start1pw", answers);
		String[] mine = { questions[0], questions[1] };
		// The user's questions come back sorted, so the expected pair is sorted as well.
		Arrays.sort(mine);
		assertArrayEquals(mine, selfService.getChallengeQuestions("asmith"));

		Map<String, String> wrong = new HashMap<String, String>(answers);
		wrong.put(questions[1], "london");
		// A wrong answer returns false instead of throwing, and a password that breaks the policy
		// throws; only the right answers with a valid password return true and replace the old
		// password.
		assertFalse(selfService.resetPassword("asmith", wrong, "New1pass".toCharArray()));
		assertThrows(PasswordPolicyException.class, () -> selfService.resetPassword("asmith", answers, "short".toCharArray()));
		assertTrue(selfService.resetPassword("asmith", answers, "New1pass".toCharArray()));
		assertEquals(LOGIN_OK, operations.canUserLogin("asmith", "New1pass"));
		assertEquals(LOGIN_INVALID, operations.canUserLogin("asmith", "Start1pw"));
		user(105, "OFF", "Start1pw", "Disabled");
		// A disabled user cannot even read its own questions.
		assertThrows(UserAccountDisabledException.class, () -> selfService.getChallengeQuestions("off"));
	}

	@Test
	public void givesPropertiesMetadataAndThePolicy() throws Exception {
		// The property value 2 is the same number the registration metadata reports as its count
		// of challenge questions.
		assertEquals("2", operations.getPropertyValue("PCQ.NO_OF_QUES"));
		assertThrows(tcPropertyNotFoundException.class, () -> operations.getPropertyValue("No.Such.Property"));
		RegistrationMetaData registration = operations.getRegistrationMetaData();
		assertEquals(2, registration.getChallengeQuestions());
		assertEquals("en_US", registration.getLocale());
		// The profile attributes come back as column codes, in this fixed order.
		assertEquals(Arrays.asList("Users.Key", "Users.User ID", "Users.First Name", "Users.Last Name", "Users.Email", "Users.Status"),
				operations.getProfileMetaData().getAttributes());
		assertEquals(6, operations.getUserPasswordPolicyDescription("xelsysadm").get("MIN_LENGTH"));
	}

	@Test
	public void translatesColumnCodesAndBindsQuotedValues() throws Exception {
		// A known column maps to its code; an unknown column comes back unchanged.
		assertEquals("Users.User ID", operations.getColumnCode("usr_login"));
		assertEquals("usr_other", operations.getColumnCode("usr_other"));
		// The quote in O'BRIEN checks that the login is bound as a value, so the lookup still
		// finds the user.
		user(106, "O'BRIEN", "Start1pw", "Active");
		assertEquals(LOGIN_OK, operations.canUserLogin("o'brien", "Start1pw"));
	}
}
