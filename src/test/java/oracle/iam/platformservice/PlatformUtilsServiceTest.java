/*
 * Exercises the platform utility service from a remote client: jars are uploaded, downloaded and
 * deleted, resource bundles are shared with the platform service, and cache categories are purged.
 * Each test gets a client logged in as the administrator from connect, and clear drops that
 * context afterwards so no login carries into the next test. Jar deletion goes through the
 * command-line delete utility, whose standard output run captures; an empty string means it ran
 * without complaint. Results are checked through the services and also directly in the operational
 * database.
 */
package oracle.iam.platformservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platformservice.api.PlatformService;
import oracle.iam.platformservice.api.PlatformUtilsService;
import oracle.iam.platformservice.exception.InvalidCacheCategoryException;
import oracle.iam.platformservice.utils.JarDeleteUtility;
import oracle.iam.platformservice.vo.JarElement;
import oracle.iam.platformservice.vo.ResourceElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PlatformUtilsServiceTest {

	/**
	 * Passed as -serverURL so the delete utility connects to the same server the tests export.
	 */
	private static final String URL = "t3://localhost:" + PlatformTestSupport.PORT;

	private OIMClient client;
	private PlatformUtilsService utils;

	@Before
	public void connect() throws Exception {
		// Calls made through utils go over the client, while Platform.getService calls below go to
		// the server-side service, so each feature is checked on both paths.
		client = new OIMClient(PlatformTestSupport.export());
		client.login("xelsysadm", PlatformTestSupport.ADMIN_PASSWORD.toCharArray());
		utils = client.getService(PlatformUtilsService.class);
	}

	@After
	public void clear() {
		// Removes the context left by the login, so the next test starts without a logged-in user.
		ContextManager.clearContext();
	}

	/**
	 * With no bytes given, content is an empty array; such elements serve as lookups for download
	 * and delete, where only type and name matter.
	 */
	private static JarElement jar(String type, String name, byte... content) {
		JarElement jar = new JarElement();
		jar.type = type;
		jar.name = name;
		jar.content = content;
		return jar;
	}

	private static ResourceElement bundle(String name, String locale, String content) {
		ResourceElement bundle = new ResourceElement();
		bundle.name = name;
		bundle.locale = locale;
		// Null content stays null; download and delete requests identify a bundle by name and
		// locale only.
		bundle.content = content == null ? null : content.getBytes();
		return bundle;
	}

	/**
	 * The finally block puts the real System.out back even when main throws; otherwise later
	 * output from every test would vanish into the buffer. The captured bytes are decoded with the
	 * platform charset.
	 */
	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			JarDeleteUtility.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void jarsAreUploadedDownloadedAndDeletedByTheJarDeleteUtility() throws Exception {
		utils.uploadJars(new HashSet<JarElement>(Arrays.asList(jar("JavaTasks", "a.jar", (byte) 1), jar("ThirdParty", "c.jar", (byte) 3))));
		Set<JarElement> download = new HashSet<JarElement>(Arrays.asList(jar("ThirdParty", "c.jar")));
		// Download fills in the content of the element passed in, so the set itself is read back
		// afterwards.
		Platform.getService(PlatformUtilsService.class).downloadJars(download);
		assertArrayEquals(new byte[] { 3 }, download.iterator().next().content);

		// The lower-case "-thirdparty" flag and the padded " a.jar " are both accepted: the count
		// below shows that both jars are gone.
		assertEquals("", run("-username", "xelsysadm", "-password", "secret", "-serverURL", URL, "-JavaTasks", " a.jar ", "-thirdparty", "c.jar"));
		assertEquals(0, (int) new JdbcTemplate(Platform.getOperationalDS()).queryForObject(
				"SELECT COUNT(*) FROM PLATFORM_JARS WHERE JAR_NAME IN ('a.jar', 'c.jar')", Integer.class));
		// A jar that is already deleted raises NoSuchElementException.
		try {
			utils.deleteJars(new HashSet<JarElement>(Arrays.asList(jar("JavaTasks", "a.jar"))));
			fail();
		} catch (NoSuchElementException expected) {
		}
		// Upload refuses the Plugins type with IllegalArgumentException.
		try {
			utils.uploadJars(new HashSet<JarElement>(Arrays.asList(jar("Plugins", "p.jar", (byte) 1))));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void jarDeleteUtilityRefusesABadJarTypeAndASilentRunWithoutPassword() throws Exception {
		// Only containment is checked because the utility may print other text around the error
		// line.
		assertTrue(run("-username", "xelsysadm", "-password", "secret", "-serverURL", URL, "-Plugins", "p.jar").contains("ERROR: parameter not understood"));
		assertTrue(run("-username", "xelsysadm", "-serverURL", URL).contains("ERROR: -password is required"));
	}

	@Test
	public void resourceBundlesAreSharedWithThePlatformService() throws Exception {
		PlatformService platform = client.getService(PlatformService.class);
		// The content is in properties format, so "k=v\n" loads as key k with value v.
		utils.uploadResourceBundles(new HashSet<ResourceElement>(Arrays.asList(bundle("custom", "fr", "k=v\n"))));
		assertEquals("v", platform.LoadResourceBundleFromDB("custom", "fr").getProperty("k"));

		Properties stored = new Properties();
		stored.setProperty("a", "b");
		// Written through the platform service and then read through the utility service: both
		// services use the same store.
		platform.LoadResourceBundleToDB(stored, "custom", "de");
		Set<ResourceElement> download = new HashSet<ResourceElement>(Arrays.asList(bundle("custom", "de", null)));
		Platform.getService(PlatformUtilsService.class).downloadResourceBundles(download);
		Properties read = new Properties();
		read.load(new ByteArrayInputStream(download.iterator().next().content));
		// Properties equality compares entries, so the download must hold exactly a=b.
		assertEquals(stored, read);

		// Only the fr bundle is deleted; loading it afterwards raises NoSuchElementException.
		utils.deleteResourceBundles(new HashSet<ResourceElement>(Arrays.asList(bundle("custom", "fr", null))));
		try {
			platform.LoadResourceBundleFromDB("custom", "fr");
			fail();
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void purgeCacheFlushesAKnownCategory() throws Exception {
		// Puts the value under the Reconciliation category so that purging that category should
		// remove it.
		Cache.getInstance().putInCache("Locale:DefaultLocale", Locale.FRENCH, "Reconciliation");
		utils.purgeCache("Reconciliation");
		assertNull(Cache.getInstance().getFromCache("Locale:DefaultLocale"));
		try {
			// A category the cache does not know raises InvalidCacheCategoryException.
			utils.purgeCache("NoSuchCategory");
			fail();
		} catch (InvalidCacheCategoryException expected) {
		}
	}
}
