package oracle.iam.platform.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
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
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.impl.OrchestrationEngineImpl;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class OrchestrationEngineTest {
	private static final List<String> RUN = new ArrayList<String>();
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
	}

	@Test
	public void resetsAPasswordThroughTheKernelAndNotifies() throws Exception {
		PlatformTestSupport.user(201, "RESETME", "Start1pw", "Active");
		List<LogRecord> sent = new ArrayList<LogRecord>();
		Logger log = Logger.getLogger(NotificationServiceImpl.class.getName());
		Handler capture = new Handler() {
			public void publish(LogRecord record) {
				sent.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		log.addHandler(capture);
		UserInfo info = new UserInfo();
		info.setUserKey("201");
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
		assertTrue(Platform.getService(PasswordMgmtService.class).validatePasswordAgainstPolicy(password.toCharArray(), new User(null), null).isPasswordValid());
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM PWH WHERE USR_KEY = 201", Integer.class));
		assertEquals(1, sent.size());
		assertEquals("resetme@example.com", sent.get(0).getParameters()[2]);
		assertEquals(password, ((HashMap<?, ?>) sent.get(0).getParameters()[3]).get("password"));
		assertNotNull(reset.getInterEventData().get("NEW_USER_STATE"));
	}

	/** A handler that records its run; registered twice below, as pre- and post-process. */
	public static class Step implements PreProcessHandler, PostProcessHandler, ConditionalEventHandler {
		private String name;

		public void initialize(HashMap<String, String> parameters) {
			name = parameters.get("name");
		}

		public boolean isApplicable(AbstractGenericOrchestration orchestration) {
			return !name.equals("skipped");
		}

		public EventResult execute(long processId, long eventId, Orchestration orchestration) {
			RUN.add(name);
			return new EventResult();
		}

		public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
			return null;
		}

		public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
			return false;
		}

		public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		}
	}

	public static class Post extends Step {
	}

	public static class Skipped extends Step {
	}

	public static class Failing extends Step {
		public EventResult execute(long processId, long eventId, Orchestration orchestration) {
			throw new EventFailedException("failing");
		}
	}

	@Test
	public void runsStagesInOrderSkipsWhatDoesNotApplyRecordsAndSavesTheContext() throws Exception {
		String step = Step.class.getName(), post = Post.class.getName(), skipped = Skipped.class.getName();
		Platform.getMDSInstance().getStore().write("/db/kerneltest/EventHandlers.xml", "<eventhandlers>"
				+ "<postprocess-handler class='" + post + "' name='post' entity-type='Test' operation='RUN' order='1'/>"
				+ "<preprocess-handler class='" + step + "' name='second' entity-type='Test' operation='RUN' order='20'/>"
				+ "<preprocess-handler class='" + skipped + "' name='skipped' entity-type='Test' operation='RUN' order='5'/>"
				+ "<postprocess-handler class='" + Failing.class.getName() + "' name='failing' entity-type='Test' operation='FAIL' order='1'/>"
				+ "</eventhandlers>");
		OrchestrationEngine engine = new OrchestrationEngineImpl();
		ContextManager.setOIMUser("kerneltester");
		long id;
		try {
			id = engine.orchestrate(new Orchestration("RUN", true, new EntityOrchestration("Test"), 77));
		} finally {
			ContextManager.clearContext();
		}
		assertEquals(List.of("second", "post"), RUN);
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM PLATFORM_CONTEXT WHERE LOGIN_USER = 'kerneltester'", Integer.class));
		assertEquals("COMPLETED", jdbc.queryForObject("SELECT STATUS FROM ORCHESTRATION WHERE ID = ?", String.class, id));
		assertEquals(List.of("preprocess COMPLETED", "postprocess COMPLETED"),
				jdbc.queryForList("SELECT STAGE || ' ' || STATUS FROM ORCH_EVENT WHERE ORCHESTRATION_ID = ? ORDER BY ID", String.class, id));
		assertThrows(EventFailedException.class, () -> engine.orchestrate(new Orchestration("FAIL", true, new EntityOrchestration("Test"))));
		assertEquals(List.of("FAILED FAILED"), jdbc.queryForList("SELECT o.STATUS || ' ' || e.STATUS FROM ORCHESTRATION o JOIN ORCH_EVENT e"
				+ " ON e.ORCHESTRATION_ID = o.ID WHERE o.OPERATION = 'FAIL'", String.class));
	}
}
