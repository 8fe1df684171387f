/*
 * Runs PolicyLoader.main with its settings passed as system properties that point at the test
 * database and a temporary folder. It then checks the seeded AUTHZ_POLICY tables and the
 * SeedPolicies.log written in that folder. settings must run before each main call it configures.
 * clear removes every property after each test so none carries over to the next.
 */
package oracle.iam.authzpolicydefn.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PolicyLoaderTest {

	/**
	 * Every property settings may set; clear removes exactly these.
	 */
	private static final List<String> PROPERTIES = Arrays.asList("dbUser", "dbPassword", "dbDriver", "dbURL", "taskFile",
			"install.log.dir", "update.oes.policies");

	private File folder;

	/**
	 * A null taskFile leaves the property unset, an empty one points it at the new temporary
	 * folder, and any other value is used as given. The log directory is the temporary folder in
	 * every case.
	 */
	private void settings(String taskFile, String update) throws Exception {
		PlatformTestSupport.boot();
		folder = Files.createTempDirectory("policies").toFile();
		System.setProperty("dbUser", "sa");
		System.setProperty("dbPassword", "");
		System.setProperty("dbDriver", "org.h2.Driver");
		// The database URL comes from the db.url property of the test run.
		System.setProperty("dbURL", System.getProperty("db.url"));
		if (taskFile != null)
			System.setProperty("taskFile", taskFile.isEmpty() ? folder.getPath() : taskFile);
		System.setProperty("install.log.dir", folder.getPath());
		System.setProperty("update.oes.policies", update);
	}

	@After
	public void clear() {
		PROPERTIES.forEach(System::clearProperty);
	}

	/**
	 * Writes users.xml with one SeedTestPolicy on the UserMgmt feature, one action element per
	 * argument and the SYSTEM ADMINISTRATORS role. Each call overwrites the file.
	 */
	private void policy(String... actions) throws Exception {
		StringBuilder xml = new StringBuilder("<policies><policy name='SeedTestPolicy'><feature name='UserMgmt' displayName='User Management'/>");
		for (String action : actions)
			xml.append("<action>").append(action).append("</action>");
		Files.write(new File(folder, "users.xml").toPath(), xml.append("<role>SYSTEM ADMINISTRATORS</role></policy></policies>").toString().getBytes());
	}

	private String log() throws Exception {
		return new String(Files.readAllBytes(new File(folder, "SeedPolicies.log").toPath()));
	}

	@Test
	public void seedsTheFolderAndReplacesOnUpdate() throws Exception {
		settings("", "false");
		policy("create", "modify");
		PolicyLoader.main(new String[0]);
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		assertEquals("User Management", jdbc.queryForObject("SELECT FEATURE_DISPLAY_NAME FROM AUTHZ_POLICY WHERE POLICY_NAME = 'SeedTestPolicy'", String.class));
		// The SYSTEM ADMINISTRATORS role is expected as UGP_KEY 1.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT UGP_KEY FROM AUTHZ_POLICY_ROLE WHERE POLICY_NAME = 'SeedTestPolicy'", Integer.class));
		assertTrue(log(), log().contains("Seeded  Policy: SeedTestPolicy for feature :User Management"));
		// Seeding the same policy a second time with update off must throw.
		try {
			PolicyLoader.main(new String[0]);
			fail("seeded twice without update");
		} catch (Exception expected) {
		}

		// With update set to TRUE the existing policy is replaced, so its actions become only
		// delete.
		System.setProperty("update.oes.policies", "TRUE");
		policy("delete");
		PolicyLoader.main(new String[0]);
		assertEquals(Arrays.asList("delete"), jdbc.queryForList("SELECT ACTION FROM AUTHZ_POLICY_ACTION WHERE POLICY_NAME = 'SeedTestPolicy'", String.class));
		assertTrue(log(), log().contains("Created  Policy: SeedTestPolicy"));
	}

	/** Without -DtaskFile the default folder is used; a folder that is not there is logged and nothing is seeded. */
	@Test
	public void reportsAMissingFolder() throws Exception {
		// null leaves taskFile unset so the default folder applies; the second value is a path
		// that does not exist. Both cases must throw IllegalStateException and log the
		// not-a-directory message.
		for (String taskFile : new String[] { null, "/no/such/folder" }) {
			settings(taskFile, "false");
			try {
				PolicyLoader.main(new String[0]);
				fail();
			} catch (IllegalStateException expected) {
			}
			assertTrue(log(), log().contains("Path specified for policy files is not a directory!!"));
		}
	}
}
