package oracle.iam.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.exception.NoJobHistoryFoundException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.TaskSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server's scheduler runs a job's task, which writes a parameter back to its job as the LDAP tasks do. */
public class SchedulerServiceTest {

	/** A task that adds the run it was given to its job's "Runs" parameter. */
	public static class CountingTask extends TaskSupport {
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

	private static SchedulerService scheduler;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		scheduler = Platform.getService(SchedulerService.class);
	}

	private static JobDetails job(String name) throws Exception {
		ScheduledTask task = new ScheduledTask();
		task.setName("Counting");
		task.setClassName(CountingTask.class.getName());
		JobParameter runs = new JobParameter();
		runs.setName("Runs");
		runs.setDataType("String");
		runs.setValue("0");
		HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
		params.put("Runs", runs);
		JobDetails job = new JobDetails(task, name, params);
		scheduler.addJob(job);
		return job;
	}

	@Test
	public void triggeredJobRunsItsTaskWithItsParameters() throws Exception {
		job("Counter");
		scheduler.triggerNow("Counter");
		for (int i = 0; i < 300; i++) {
			try {
				if ("COMPLETED".equals(scheduler.getLastHistoryOfJob("Counter").getStatus()))
					break;
			} catch (NoJobHistoryFoundException e) {
			}
			Thread.sleep(100);
		}
		assertEquals("COMPLETED", scheduler.getLastHistoryOfJob("Counter").getStatus());
		assertEquals("1", scheduler.getJobDetail("Counter").getParams().get("Runs").getValue());
	}

	@Test
	public void updateOfAnOutdatedJobIsRefused() throws Exception {
		JobDetails job = job("Stale");
		job.setLastModifyDate(new Date(job.getLastModifyDate().getTime() - 1000));
		try {
			scheduler.updateJob(job);
			fail();
		} catch (StaleDataException expected) {
		}
	}
}
