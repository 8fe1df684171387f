/*
 * Runs SeedSchedulerData.main against the test database, steered only by system properties, and
 * checks the jobs it stores and the log it writes. boot sets the database properties and a log
 * directory inside a fresh temp directory. Each seed call writes an XML job file there, copies the
 * shipped jobs.xsd beside it under the same base name, and points taskFile at the XML before
 * calling main. All tests write to one log file, so the checks look for content in it rather than
 * its exact text.
 */
package oracle.iam.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.seed.SeedSchedulerData;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.BeforeClass;
import org.junit.Test;

/** Seeds jobs with SeedSchedulerData's main, as the README runs it, into the server's job store. */
public class SeedSchedulerDataTest {

	/**
	 * Temporary directory for job files and logs, created once per class.
	 */
	private static File dir;

	@BeforeClass
	public static void boot() throws Exception {
		PlatformTestSupport.boot();
		dir = Files.createTempDirectory("seed").toFile();
		System.setProperty("dbUser", "sa");
		System.setProperty("dbPassword", "");
		System.setProperty("dbDriver", "org.h2.Driver");
		// The URL is the one the test run already provides as db.url, so seeding writes to the
		// same database the server uses.
		System.setProperty("dbURL", System.getProperty("db.url"));
		System.setProperty("install.log.dir", new File(dir, "logs").getPath());
	}

	/**
	 * Files.copy without a replace option throws if name.xsd already exists, so each name can be
	 * seeded only once per class.
	 */
	private static void seed(String name, String jobs) throws Exception {
		File xml = new File(dir, name + ".xml");
		Files.write(xml.toPath(), jobs.getBytes("UTF-8"));
		Files.copy(Paths.get("src/main/resources/scheduler/jobs.xsd"), new File(dir, name + ".xsd").toPath());
		System.setProperty("taskFile", xml.getPath());
		SeedSchedulerData.main(new String[0]);
	}

	@Test
	public void seedsTheShippedJobsPausedWithTheirTaskKeys() throws Exception {
		System.setProperty("taskFile", "src/main/resources/scheduler/jobs.xml");
		SeedSchedulerData.main(new String[0]);
		SchedulerService scheduler = Platform.getService(SchedulerService.class);
		JobDetails job = scheduler.getJobDetail("LDAP User Changes Reconciliation");
		assertEquals("2", job.getTaskKey());
		assertEquals("201", job.getParams().get("Last Change Number").getParameterKey());
		// Batch Size comes back as the Long 100, not as a string.
		assertEquals(100L, job.getParams().get("Batch Size").getValue());
		// Shipped jobs start paused.
		assertFalse(job.getTaskStatus());
		Trigger trigger = scheduler.getTriggersOfJob("LDAP User Changes Reconciliation")[0];
		// The repeat interval is in milliseconds: 5 × 60000 = 300000, five minutes.
		assertEquals(5 * 60000L, trigger.getRepeatInterval());
		assertTrue(new File(dir, "logs/SeedSchedulerData.log").length() > 0);
	}

	@Test
	public void enabledYearlyJobKeepsItsFrequency() throws Exception {
		seed("yearly", "<jobs><job><name>Yearly</name><taskname>Role Category Seeding</taskname>"
				+ "<classname>oracle.iam.ldapsync.scheduletasks.role.FARoleCategorySeedTask</classname><disable>0</disable>"
				+ "<frequency>YEARLY</frequency></job></jobs>");
		SchedulerService scheduler = Platform.getService(SchedulerService.class);
		// disable 0 leaves the job enabled, and its YEARLY frequency is kept on the trigger.
		assertTrue(scheduler.getJobDetail("Yearly").getTaskStatus());
		assertEquals("YEARLY", scheduler.getTriggersOfJob("Yearly")[0].getFrequency());
	}

	@Test
	public void invalidJobFileSeedsNothing() throws Exception {
		// This job file fails validation, so no job is stored and the shared log records "Fail to
		// validate".
		seed("invalid", "<jobs><job><name>Invalid</name><taskname>Role Category Seeding</taskname>"
				+ "<classname>x.Y</classname><frequency>HOURLY</frequency></job></jobs>");
		assertNull(Platform.getService(SchedulerService.class).getJobDetail("Invalid"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "logs/SeedSchedulerData.log").toPath())).contains("Fail to validate"));
	}
}
