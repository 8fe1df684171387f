/*
 * Drives the failed-task lifecycle through a FailedTaskManager obtained from a logged-in
 * OIMClient. An async task that throws is recorded, filtered, inspected, retried while still
 * failing and then successfully, resubmitted in bulk, and purged. FlakyTask's static FAIL flag
 * decides the outcome of every run, and RUNS records the login user of each run. Tasks run
 * asynchronously, so the test polls until the expected counts appear.
 */
package oracle.iam.platformservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.FailedTaskDetails;
import oracle.iam.platform.async.RetryFailedException;
import oracle.iam.platform.async.TaskFilter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platformservice.api.FailedTaskManager;

import org.junit.After;
import org.junit.Test;

public class FailedTaskManagerTest {

	/** Fails while FAIL is set; records the login user of each run. */
	public static class FlakyTask implements AsyncTask {
		/**
		 * volatile so that worker threads running the task see changes the test thread makes.
		 */
		static volatile boolean FAIL = true;
		/**
		 * A copy-on-write list lets worker threads append while the test thread reads size and
		 * elements.
		 */
		static final List<String> RUNS = new CopyOnWriteArrayList<String>();

		public void run() {
			RUNS.add(ContextManager.getOIMUser());
			if (FAIL)
				throw new IllegalStateException("flaky");
		}
	}

	@After
	public void clear() {
		ContextManager.clearContext();
	}

	/**
	 * Polls every 25 ms, up to 200 times (about 5 seconds), until the summary holds count entries,
	 * then returns the summary whatever its size, so the caller's assertions catch a timeout.
	 */
	private static List<FailedTaskDetails> awaitFailures(FailedTaskManager manager, int count) throws InterruptedException {
		for (int i = 0; i < 200 && manager.getFailedTasksSummary().size() != count; i++)
			Thread.sleep(25);
		return manager.getFailedTasksSummary();
	}

	@Test
	public void aFailedTaskIsRecordedRetriedResubmittedAndPurged() throws Exception {
		OIMClient client = new OIMClient(PlatformTestSupport.export());
		client.login("xelsysadm", PlatformTestSupport.ADMIN_PASSWORD.toCharArray());
		FailedTaskManager manager = client.getService(FailedTaskManager.class);
		AsyncService async = Platform.getService(AsyncService.class);
		// Purging first removes failures left by earlier runs, so the counts start at zero.
		manager.purge();

		async.submit(new FlakyTask());
		FailedTaskDetails failed = awaitFailures(manager, 1).get(0);
		assertEquals(FlakyTask.class.getName(), failed.taskName);
		// The summary leaves stackTrace null; the trace is only filled in by getFailedTaskDetails.
		assertNull(failed.stackTrace);
		TaskFilter filter = new TaskFilter();
		filter.taskName = "other.Task";
		assertTrue(manager.getFailedTasksSummary(filter).isEmpty());
		assertTrue(manager.getFailedTaskDetails(failed.id, Locale.ENGLISH).stackTrace.contains("flaky"));

		try {
			// FAIL is still true, so the retried run throws again and retry reports
			// RetryFailedException while the record stays.
			manager.retry(failed.id);
			fail();
		} catch (RetryFailedException expected) {
		}
		assertEquals(1, manager.getFailedTasksSummary().size());
		FlakyTask.FAIL = false;
		manager.retry(failed.id);
		assertTrue(manager.getFailedTasksSummary().isEmpty());
		// The last run's login user is the administrator who called retry, so the retried task ran
		// under the caller's context.
		assertEquals("xelsysadm", FlakyTask.RUNS.get(FlakyTask.RUNS.size() - 1));

		FlakyTask.FAIL = true;
		async.submit(new FlakyTask());
		async.submit(new FlakyTask());
		awaitFailures(manager, 2);
		FlakyTask.FAIL = false;
		int runs = FlakyTask.RUNS.size();
		manager.resubmitAll();
		// resubmitAll returns before the runs finish, so the test waits up to about 5 seconds for
		// two new RUNS entries.
		for (int i = 0; i < 200 && FlakyTask.RUNS.size() < runs + 2; i++)
			Thread.sleep(25);
		assertEquals(runs + 2, FlakyTask.RUNS.size());
		assertTrue(manager.getFailedTasksSummary().isEmpty());

		FlakyTask.FAIL = true;
		async.submit(new FlakyTask());
		awaitFailures(manager, 1);
		manager.purge();
		assertTrue(manager.getFailedTasksSummary().isEmpty());
	}
}
