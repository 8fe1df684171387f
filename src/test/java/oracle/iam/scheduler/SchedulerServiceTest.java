/*
 * Runs jobs of CountingTask on the platform's SchedulerService, both locally and through the
 * remote bean, and checks that a run writes its incremented "Runs" value back to its job. details
 * builds an unsaved job description, job also adds it to the scheduler, and awaitRun polls the
 * job's last history until a run has COMPLETED. The tests share one scheduler, so each uses its
 * own job name.
 */
package oracle.iam.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.naming.InitialContext;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.api.SchedulerServiceExtended;
import oracle.iam.scheduler.exception.JobParameterNotFoundException;
import oracle.iam.scheduler.exception.NoJobHistoryFoundException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server's scheduler runs a job's task, which writes a parameter back to its job as the LDAP tasks do. */
public class SchedulerServiceTest {

	/** A task that adds the run it was given to its job's "Runs" parameter. */
	public static class CountingTask extends TaskSupport {
		/**
		 * Reads the count from the attributes it was given rather than from the job, adds one and
		 * saves the job through updateJob, so the seeded "0" becomes "1". A missing or non-numeric
		 * Runs makes parseLong throw and fails the run.
		 */
		public void execute(HashMap attributes) throws Exception {
			SchedulerService scheduler = Platform.getService(SchedulerService.class);
			JobDetails job = scheduler.getJobDetail(getName());
			job.getParams().get("Runs").setValue(String.valueOf(Long.parseLong((String) attributes.get("Runs")) + 1));
			scheduler.updateJob(job);
		}

		public HashMap getAttributes() {
			return null;
		}

		public void setAttributes() {
		}
	}

	/**
	 * The local service shared by all tests, set once in boot.
	 */
	private static SchedulerService scheduler;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		scheduler = Platform.getService(SchedulerService.class);
	}

	/**
	 * Every job built here runs CountingTask with a single String parameter, Runs, starting at
	 * "0"; only the name tells the jobs apart.
	 */
	private static JobDetails details(String name) {
		ScheduledTask task = new ScheduledTask();
		task.setName("Counting");
		task.setClassName(CountingTask.class.getName());
		JobParameter runs = new JobParameter();
		runs.setName("Runs");
		runs.setDataType("String");
		runs.setValue("0");
		HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
		params.put("Runs", runs);
		return new JobDetails(task, name, params);
	}

	private static JobDetails job(String name) throws Exception {
		JobDetails job = details(name);
		scheduler.addJob(job);
		return job;
	}

	/**
	 * Polls up to 300 times, 100 ms apart, for about 30 seconds. Before the first run, the history
	 * lookup throws NoJobHistoryFoundException, which is treated as "not yet". On timeout it
	 * returns quietly, and the caller's own status assertion then fails.
	 */
	private static void awaitRun(String name) throws Exception {
		for (int i = 0; i < 300; i++) {
			try {
				if ("COMPLETED".equals(scheduler.getLastHistoryOfJob(name).getStatus()))
					return;
			} catch (NoJobHistoryFoundException e) {
			}
			Thread.sleep(100);
		}
	}

	@Test
	public void triggeredJobRunsItsTaskWithItsParameters() throws Exception {
		job("Counter");
		scheduler.triggerNow("Counter");
		awaitRun("Counter");
		assertEquals("COMPLETED", scheduler.getLastHistoryOfJob("Counter").getStatus());
		// The stored job shows the task's write-back: "0" plus one.
		assertEquals("1", scheduler.getJobDetail("Counter").getParams().get("Runs").getValue());
	}

	@Test
	public void aClientRunsPausesAndResumesAJobThroughTheExportedBean() throws Exception {
		// Looks the bean up by its JNDI name on the exported context and casts it to the extended
		// interface, whose methods take the scheduler name as their last argument.
		SchedulerServiceExtended remote = (SchedulerServiceExtended) new InitialContext(PlatformTestSupport.export())
				.lookup("ejb.stateless.SchedulerService#oracle.iam.scheduler.api.SchedulerServiceRemote");
		String name = "OIMQuartzScheduler";
		remote.addJobx(details("Remote Counter"), name);
		assertTrue(Arrays.asList(remote.getAllJobsx(name)).contains("Remote Counter"));
		remote.triggerNowx("Remote Counter", name);
		awaitRun("Remote Counter");
		// History by job name gives the run, and history by that run's id returns the same run.
		JobHistory run = (JobHistory) remote.getHistoryOfJobx("Remote Counter", name).get(0);
		assertEquals("COMPLETED", remote.getHistoryOfJobx(run.getId(), name).getStatus());
		long id = remote.getJobDetailx("Remote Counter", name).getId();
		assertEquals("1", remote.getJobParameterx(id, "Runs", name).getValue());
		// An id offset by 1000, which the test expects to match no job, raises
		// JobParameterNotFoundException.
		assertThrows(JobParameterNotFoundException.class, () -> remote.getJobParameterx(id + 1000, "Runs", name));

		remote.pauseJobx("Remote Counter", name);
		// A paused job reports task status false, and resuming sets it back to true.
		assertFalse(remote.getJobDetailx("Remote Counter", name).getTaskStatus());
		remote.resumeJobx("Remote Counter", name);
		assertTrue(remote.getJobDetailx("Remote Counter", name).getTaskStatus());
		// Unknown job names are refused with SchedulerException for both trigger and pause.
		assertThrows(SchedulerException.class, () -> remote.triggerNowx("No Such Job", name));
		assertThrows(SchedulerException.class, () -> remote.pauseJobx("No Such Job", name));
	}

	@Test
	public void updateOfAnOutdatedJobIsRefused() throws Exception {
		JobDetails job = job("Stale");
		// Moving the known modify date back one second makes the update look as if it were based
		// on an older copy, so updateJob must throw StaleDataException; fail() catches any other
		// outcome.
		job.setLastModifyDate(new Date(job.getLastModifyDate().getTime() - 1000));
		try {
			scheduler.updateJob(job);
			fail();
		} catch (StaleDataException expected) {
		}
	}

	@Test
	public void aScheduledJobIsFoundByItsNameWithPatternCharactersAndDeleted() throws Exception {
		JobDetails job = details("Nightly (1).Job");
		// The trigger starts an hour from now, so the job does not run during the test.
		scheduler.scheduleJob(job, new Trigger("Nightly", new Date(System.currentTimeMillis() + 3600000), 3600000, 0, null, "ONCE"));
		// The parentheses and the dot must match literally while % matches the rest, so "Nightly
		// (1).%" finds "Nightly (1).Job".
		assertTrue(scheduler.searchJobs(new SearchCriteria("Job Name", "Nightly (1).%", SearchCriteria.Operator.EQUAL)).containsKey(job.getName()));
		scheduler.deleteJob(job);
		assertFalse(Arrays.asList(scheduler.getAllJobs()).contains(job.getName()));
	}
}
