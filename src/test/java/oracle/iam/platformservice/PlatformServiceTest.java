package oracle.iam.platformservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.platformservice.api.PlatformService;
import oracle.iam.platformservice.exception.PlatformServiceAccessDeniedException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PlatformServiceTest {

	private static OIMClient client;

	@BeforeClass
	public static void connect() throws Exception {
		client = new OIMClient(PlatformTestSupport.export());
	}

	@After
	public void clear() {
		ContextManager.clearContext();
	}

	private static PlatformService as(String user) throws Exception {
		client.login(user, "secret".toCharArray());
		return client.getService(PlatformService.class);
	}

	private static byte[] pluginJar(String name, String point, String pluginClass) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			jar.putNextEntry(new JarEntry("plugin.xml"));
			jar.write(("<plugins name='" + name + "' location='plugins'><plugin point='" + point + "' class='" + pluginClass + "'/></plugins>").getBytes());
		}
		return bytes.toByteArray();
	}

	@Test
	public void pluginsOfRegisteredJarsAndShippedDocumentsReachTheRegistry() throws Exception {
		PlatformService service = as("xelsysadm");
		PluginRegistry registry = PluginFramework.getPluginRegistry();
		service.registerPlugin(pluginJar("lists.jar", "java.util.List", "java.util.ArrayList"));
		service.registerPlugin(pluginJar("maps.jar", "java.util.Map", "java.util.TreeMap"));
		assertTrue(registry.getPluginInstance("java.util.List", "java.util.ArrayList") instanceof ArrayList);

		Platform.getMDSInstance().getStore().write("/plugins/queue/plugin.xml",
				"<plugins><plugin point='java.util.Queue' class='java.util.ArrayDeque'/></plugins>");
		PluginRegistry atStart = new PluginRegistry(Platform.getOperationalDS(), Platform.getMDSInstance());
		atStart.load();
		assertTrue(atStart.getPluginInstance("java.util.Map", "java.util.TreeMap") instanceof TreeMap);
		assertTrue(atStart.getPluginInstance("java.util.Queue", "java.util.ArrayDeque") instanceof ArrayDeque);

		service.unRegisterPlugin("java.util.ArrayList");
		service.unRegisterPlugin("maps.jar", "plugins");
		assertNull(registry.getPluginInstance("java.util.List", "java.util.ArrayList"));
		assertNull(registry.getPluginInstance("java.util.Map", "java.util.TreeMap"));
		try {
			service.unRegisterPlugin("maps.jar", "plugins");
			fail();
		} catch (PluginException expected) {
		}
	}

	@Test
	public void onlySystemAdministratorsManagePlugins() throws Exception {
		PlatformService service = as("jdoe");
		try {
			service.registerPlugin(pluginJar("lists.jar", "java.util.List", "java.util.ArrayList"));
			fail();
		} catch (PlatformServiceAccessDeniedException expected) {
		}
		try {
			service.unRegisterPlugin("java.util.ArrayList");
			fail();
		} catch (PlatformServiceAccessDeniedException expected) {
		}
	}

	@Test
	public void cleanupRemovesFinishedOrchestrationsInBatchesAndPendingOnesWhenForced() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		String[] statuses = { "COMPLETED", "FAILED", "COMPLETED", "PENDING", "COMPLETED" };
		for (int id = 1; id <= statuses.length; id++) {
			jdbc.update("INSERT INTO ORCHESTRATION (ID, OPERATION, ENTITY_TYPE, STATUS, CREATED) VALUES (?, 'CREATE', 'User', ?, CURRENT_TIMESTAMP)", id, statuses[id - 1]);
			jdbc.update("INSERT INTO ORCH_EVENT (ID, ORCHESTRATION_ID, HANDLER, STAGE, STATUS) VALUES (?, ?, 'handler', 'action', ?)", id, id, statuses[id - 1]);
		}
		PlatformService service = as("xelsysadm");
		service.CleanupOrchestrationData(2, false);
		assertEquals(Arrays.asList(4L), jdbc.queryForList("SELECT ID FROM ORCHESTRATION", Long.class));
		assertEquals(Arrays.asList(4L), jdbc.queryForList("SELECT ORCHESTRATION_ID FROM ORCH_EVENT", Long.class));
		service.CleanupOrchestrationData(2, true);
		assertEquals(0, (int) jdbc.queryForObject("SELECT (SELECT COUNT(*) FROM ORCHESTRATION) + (SELECT COUNT(*) FROM ORCH_EVENT)", Integer.class));
	}
}
