/*
 * Drives an anonymous registration through the exported client's unauthenticated operations.
 * Requests with an unknown challenge question, a null email or a login that is already taken are
 * refused. A valid request then waits for its approval policy's rule; once it is approved, the
 * user row exists with an encrypted generated password, and the answers given at registration can
 * reset that password. The approval policy is created before any request, so the valid request is
 * held for the "registrar" rule, and it is deleted in the finally block.
 */
package oracle.iam.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcChallengeInfoException;
import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.request.api.ApprovalPolicyService;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Self-registration from a client: a Create User request checked, completed, approved and carried out. */
public class SelfRegistrationTest {

	/**
	 * Runs after each test, pass or fail, so that a context left behind by this test's calls does
	 * not reach the next test.
	 */
	@After
	public void clear() {
		ContextManager.clearContext();
	}

	/**
	 * No User Login is set, so the login is generated; the later queries expect it to be the email
	 * in upper case. A null email is passed through as is, and the request refuses it as required
	 * data missing.
	 */
	private static Map<String, Object> user(String email) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("First Name", "Rita");
		user.put("Last Name", "Roe");
		user.put("Email", email);
		return user;
	}

	@Test
	public void aRegisteredUserExistsOnceTheRequestIsApproved() throws Exception {
		tcUnauthenticatedOperationsIntf operations = new OIMClient(PlatformTestSupport.export()).getService(tcUnauthenticatedOperationsIntf.class);
		ApprovalPolicyService policies = Platform.getService(ApprovalPolicyService.class);
		// Creates a Create User approval policy with one rule for "registrar"; its key is kept so
		// the policy can be removed in the finally block.
		String policyKey = policies.createApprovalPolicy(ApprovalPolicyServiceTest.policy("self-registration approval", "Create User",
				ApprovalPolicyServiceTest.rule("registrar", null, null)));
		Map<String, String> answers = new HashMap<String, String>();
		answers.put("Name of your first pet", "rex");
		answers.put("City of your birth", "rome");
		try {
			// Copies the answers and swaps one known question for one the system does not have.
			// The request with these answers fails on challenge info, and the password reset with
			// them later returns false.
			Map<String, String> unknownQuestion = new HashMap<String, String>(answers);
			unknownQuestion.remove("City of your birth");
			unknownQuestion.put("Your shoe size", "9");
			assertThrows(tcChallengeInfoException.class, () -> operations.createRegistrationRequest(user("rita.roe@example.com"), unknownQuestion));
			assertThrows(tcRequiredDataMissingException.class, () -> operations.createRegistrationRequest(user(null), answers));
			Map<String, Object> takenLogin = user("rita.roe@example.com");
			// An explicit login that already belongs to an existing user, so the request is
			// refused as a duplicate.
			takenLogin.put("User Login", "xelsysadm");
			assertThrows(tcDuplicateUserException.class, () -> operations.createRegistrationRequest(takenLogin, answers));

			String requestId = operations.createRegistrationRequest(user("rita.roe@example.com"), answers);
			// the generated login is reserved while the request waits: the same data again is refused
			assertThrows(tcDuplicateUserException.class, () -> operations.createRegistrationRequest(user("rita.roe@example.com"), answers));
			JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
			// Until the request is approved, no USR row exists for the generated login.
			assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM USR WHERE USR_LOGIN = 'RITA.ROE@EXAMPLE.COM'", Integer.class));

			// Approving as "registrar" carries out the request, which creates the user row queried
			// next.
			policies.updateApprovalResult(requestId, "registrar");
			String password = jdbc.queryForObject("SELECT USR_PASSWORD FROM USR WHERE USR_LOGIN = 'RITA.ROE@EXAMPLE.COM' AND USR_LAST_NAME = 'Roe'", String.class);
			// The registration supplied no password, so the stored one is generated; decrypted
			// with the DBSecretKey key, it must have at least 6 characters.
			assertTrue(CryptoUtil.decrypt(password, "DBSecretKey").length() >= 6);
			// The answers with the unknown question do not match the stored ones, so the reset is
			// refused; the true answers then succeed.
			assertFalse(operations.resetForgottenPassword("RITA.ROE@EXAMPLE.COM", unknownQuestion, "Reset1pw"));
			assertTrue(operations.resetForgottenPassword("RITA.ROE@EXAMPLE.COM", answers, "Reset1pw"));
			// The first column of each history row is a stage name, and the five stages must come
			// in exactly this order.
			String[][] history = operations.getRegistrationRequestHistory(requestId);
			String[] stages = new String[history.length];
			for (int i = 0; i < history.length; i++)
				stages[i] = history[i][0];
			assertArrayEquals(new String[] { "Request Created", "Obtaining Request Approval", "Request Approval Approved", "Operation Initiated",
					"Request Completed" }, stages);
		} finally {
			// Removes the policy even when an assertion fails, so later tests do not get this
			// approval step on Create User requests.
			policies.deleteApprovalPolicy(Arrays.asList(policyKey));
		}
	}
}
