/*
 * Round-trips one jar, one plug-in and one resource bundle through the migration service, reached
 * by a client over the exported platform. Each item is created, exported into a package map keyed
 * by type name, and deleted. importPackage then brings all three back, and the test checks each
 * one is present again. An extra NOSUCH entry in the package is expected to be skipped, then
 * reported by printErrorReport through the implementation class's logger.
 */
package oracle.iam.OIMMigration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.iam.OIMMigration.api.OIMMigrationService;
import oracle.iam.OIMMigration.impl.OIMMigrationServiceImpl;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platformservice.api.PlatformService;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class OIMMigrationServiceTest {

	/**
	 * Builds an equality criterion on one column, the form every export and getExportList call
	 * here uses.
	 */
	private static SearchCriteria named(String column, String name) {
		return new SearchCriteria(column, name, SearchCriteria.Operator.EQUAL);
	}

	/** Exported jars, plug-ins and resource bundles come back by import into an emptied database; an unknown package is reported. */
	@Test
	public void exportsAndImportsAPackage() throws Exception {
		OIMMigrationService migration = new OIMClient(PlatformTestSupport.export()).getService(OIMMigrationService.class);
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// MERGE keyed on type and name inserts or replaces the row, so the test also runs over a
		// database that already holds mig.jar. The bytes {1, 2} are checked after import.
		jdbc.update("MERGE INTO PLATFORM_JARS KEY (JAR_TYPE, JAR_NAME) VALUES ('ThirdParty', 'mig.jar', ?)", new byte[] { 1, 2 });
		ByteArrayOutputStream plugin = new ByteArrayOutputStream();
		// The jar holds only plugin.xml, which names the plug-in jar mig-plugins.jar at location
		// mig and binds java.util.ArrayDeque to the java.util.Deque point. Closing the stream
		// finishes the jar before toByteArray reads it.
		try (JarOutputStream jar = new JarOutputStream(plugin)) {
			jar.putNextEntry(new JarEntry("plugin.xml"));
			jar.write("<plugins name='mig-plugins.jar' location='mig'><plugin point='java.util.Deque' class='java.util.ArrayDeque'/></plugins>".getBytes());
		}
		PluginFramework.getPluginRegistry().register(plugin.toByteArray());
		Properties bundle = new Properties();
		bundle.setProperty("greeting", "hello");
		Platform.getService(PlatformService.class).LoadResourceBundleToDB(bundle, "Migration", "en");

		HashMap<String, Object> pkg = new HashMap<String, Object>();
		pkg.put("JARS", migration.exportJars(named("JAR_NAME", "mig.jar"), "ThirdParty"));
		pkg.put("PLUGINS", migration.exportPlugins(named("JAR_NAME", "mig-plugins.jar"), "mig"));
		pkg.put("RESOURCEBUNDLES", migration.exportResourceBundles(named("BUNDLE_NAME", "Migration"), null));
		HashMap<String, SearchCriteria> wanted = new HashMap<String, SearchCriteria>();
		wanted.put("JARS", named("JAR_NAME", "mig.jar"));
		// getExportList answers with the key columns of each match, JAR_TYPE and JAR_NAME, and no
		// content.
		assertEquals(List.of(Map.of("JAR_TYPE", "ThirdParty", "JAR_NAME", "mig.jar")), migration.getExportList(wanted).get("JARS"));

		// All three items are removed, so the later checks can pass only through the import.
		jdbc.update("DELETE FROM PLATFORM_JARS WHERE JAR_NAME = 'mig.jar'");
		jdbc.update("DELETE FROM RESOURCE_BUNDLES WHERE BUNDLE_NAME = 'Migration'");
		PluginFramework.getPluginRegistry().unregister("mig-plugins.jar", "mig");
		// An empty list under a type name the service does not know.
		pkg.put("NOSUCH", new ArrayList<Object>());
		migration.importPackage(pkg);

		assertArrayEquals(new byte[] { 1, 2 }, jdbc.queryForObject("SELECT JAR_CONTENT FROM PLATFORM_JARS WHERE JAR_NAME = 'mig.jar'", byte[].class));
		assertEquals("hello", Platform.getService(PlatformService.class).LoadResourceBundleFromDB("Migration", "en").getProperty("greeting"));
		// After import, the registry again builds the class named in plugin.xml.
		assertTrue(PluginFramework.getPluginRegistry().getPluginInstance("java.util.Deque", "java.util.ArrayDeque") instanceof ArrayDeque);
		List<String> report = new ArrayList<String>();
		// Collects each message the implementation's logger publishes while the report runs. It is
		// removed right afterwards, so later log lines do not reach the list.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				report.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger(OIMMigrationServiceImpl.class.getName()).addHandler(handler);
		migration.printErrorReport();
		Logger.getLogger(OIMMigrationServiceImpl.class.getName()).removeHandler(handler);
		// The unknown type name is the only problem reported.
		assertEquals(List.of("unknown package NOSUCH"), report);
	}
}
