/*
 * Runs a RESET_PASSWORD orchestration for a seeded user through the kernel and checks its effects:
 * a new stored password that passes policy, one password-history row, one notification carrying
 * the new password, and a new user state in the inter-event data. The notification is observed by
 * attaching a java.util.logging handler to the notification service's logger while the
 * orchestration runs.
 */
package oracle.iam.platform.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.notification.impl.NotificationServiceImpl;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.domain.PasswordManager;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class OrchestrationEngineTest {
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
	}

	@Test
	public void resetsAPasswordThroughTheKernelAndNotifies() throws Exception {
		// Seeds user key 201 with a known starting password in Active status, so the reset shows
		// up as a change.
		PlatformTestSupport.user(201, "RESETME", "Start1pw", "Active");
		List<LogRecord> sent = new ArrayList<LogRecord>();
		Logger log = Logger.getLogger(NotificationServiceImpl.class.getName());
		// Keeps every record published; flush and close have nothing to release.
		Handler capture = new Handler() {
			public void publish(LogRecord record) {
				sent.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// Added just before orchestrate and removed in finally, so the handler does not outlive
		// this test even if orchestration throws.
		log.addHandler(capture);
		UserInfo info = new UserInfo();
		info.setUserKey("201");
		// The userInfo parameter carries the user key and the user's current attributes, copied
		// from the details looked up by usr_key.
		info.getAttributes().putAll(Platform.getService(UserManager.class).getDetails("201", "usr_key", null).getAttributes());
		Orchestration reset = new Orchestration("RESET_PASSWORD", true, new EntityOrchestration("User", "201"));
		reset.addParameter("userInfo", info);
		try {
			Platform.getService(OrchestrationEngine.class).orchestrate(reset);
		} finally {
			log.removeHandler(capture);
		}
		String password = new PasswordManager().getUserPasswordFromDB("201", false);
		assertNotEquals("Start1pw", password);
		// The new password must also satisfy the password policy when checked against a user with
		// no key.
		assertTrue(Platform.getService(PasswordMgmtService.class).validatePasswordAgainstPolicy(password.toCharArray(), new User(null), null).isPasswordValid());
		// Exactly one history row for key 201 shows the reset was recorded once.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM PWH WHERE USR_KEY = 201", Integer.class));
		assertEquals(1, sent.size());
		// In the captured record, parameter 2 holds the recipient address and parameter 3 a map
		// whose password entry must equal the new stored password.
		assertEquals("resetme@example.com", sent.get(0).getParameters()[2]);
		assertEquals(password, ((HashMap<?, ?>) sent.get(0).getParameters()[3]).get("password"));
		assertNotNull(reset.getInterEventData().get("NEW_USER_STATE"));
	}
}
