/*
 * Serves failed-task operations from the ASYNC_FAILED_TASK table, whose rows hold a serialized
 * task, its context string and the failure's date, message and trace. Retry and resubmitAll decode
 * the stored task through AsyncServiceImpl and either run it here or hand it to the injected
 * instance. Each statement uses a fresh JdbcTemplate, and no transaction is opened here.
 */
package oracle.iam.platformservice.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.FailedTaskDetails;
import oracle.iam.platform.async.RetryFailedException;
import oracle.iam.platform.async.TaskFilter;
import oracle.iam.platform.async.impl.AsyncServiceImpl;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platformservice.api.FailedTaskManager;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The failed tasks that the AsyncService recorded.
 */
public class FailedTaskManagerImpl implements FailedTaskManager {

	private static final String SELECT = "SELECT ID, TASK_NAME, FAILED_DATE, ERROR_MESSAGE, STACK_TRACE FROM ASYNC_FAILED_TASK";

	private final AsyncServiceImpl asyncService;

	public FailedTaskManagerImpl(AsyncServiceImpl asyncService) {
		this.asyncService = asyncService;
	}

	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(Platform.getOperationalDS());
	}

	/**
	 * withTrace false leaves stackTrace null for summaries; a null FAILED_DATE makes getTime
	 * throw.
	 */
	private static FailedTaskDetails details(ResultSet rs, boolean withTrace) throws SQLException {
		FailedTaskDetails task = new FailedTaskDetails();
		task.id = rs.getLong("ID");
		task.taskName = rs.getString("TASK_NAME");
		task.failedDate = new Date(rs.getTimestamp("FAILED_DATE").getTime());
		task.errorMessage = rs.getString("ERROR_MESSAGE");
		task.stackTrace = withTrace ? rs.getString("STACK_TRACE") : null;
		return task;
	}

	public List getFailedTasksSummary() {
		return getFailedTasksSummary(new TaskFilter());
	}

	public List getFailedTasksSummary(TaskFilter filter) {
		// All rows are fetched in ID order and the filter is applied in memory, so the list keeps
		// ascending IDs.
		List<FailedTaskDetails> tasks = jdbc().query(SELECT + " ORDER BY ID", (rs, i) -> details(rs, false));
		tasks.removeIf(task -> !filter.accepts(task));
		return tasks;
	}

	/** The locale has nothing to choose: a failure is recorded with the text of its exception. */
	public FailedTaskDetails getFailedTaskDetails(long taskid, Locale locale) {
		List<FailedTaskDetails> tasks = jdbc().query(SELECT + " WHERE ID = ?", (rs, i) -> details(rs, true), taskid);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/** Runs the task again here; it leaves the record when it succeeds and updates it when it fails. */
	public void retry(long taskid) throws RetryFailedException {
		List<Map<String, Object>> rows = jdbc().queryForList("SELECT TASK_DATA, CONTEXT_DATA FROM ASYNC_FAILED_TASK WHERE ID = ?", taskid);
		// An unknown ID fails with no cause, which tells it apart from a decoding or run failure.
		if (rows.isEmpty())
			throw new RetryFailedException(String.valueOf(taskid), null);
		AsyncTask task;
		try {
			task = AsyncServiceImpl.readTask((byte[]) rows.get(0).get("TASK_DATA"));
		} catch (Exception e) {
			throw new RetryFailedException(String.valueOf(taskid), e);
		}
		try {
			AsyncServiceImpl.run(task, (String) rows.get(0).get("CONTEXT_DATA"));
		} catch (Exception e) {
			asyncService.record(taskid, task, (String) rows.get(0).get("CONTEXT_DATA"), e);
			throw new RetryFailedException(String.valueOf(taskid), e);
		}
		// Reached only when the run returned normally; each failure path above throws before this
		// delete.
		jdbc().update("DELETE FROM ASYNC_FAILED_TASK WHERE ID = ?", taskid);
	}

	public void purge() {
		jdbc().update("DELETE FROM ASYNC_FAILED_TASK");
	}

	/** Hands every failed task back to the AsyncService; those that fail again are recorded anew. */
	public void resubmitAll() {
		// queryForList reads all rows before the loop starts, so records added by the submits
		// below are not revisited in this call.
		for (Map<String, Object> row : jdbc().queryForList("SELECT ID, TASK_DATA, CONTEXT_DATA FROM ASYNC_FAILED_TASK ORDER BY ID")) {
			AsyncTask task;
			try {
				task = AsyncServiceImpl.readTask((byte[]) row.get("TASK_DATA"));
			} catch (Exception e) {
				// An undecodable row stops the loop: earlier rows are already deleted and
				// resubmitted, while this row and later ones stay.
				throw new SuperRuntimeException(e);
			}
			// Deleting first means the old record is gone whatever the submit then does.
			jdbc().update("DELETE FROM ASYNC_FAILED_TASK WHERE ID = ?", row.get("ID"));
			asyncService.submit(task, (String) row.get("CONTEXT_DATA"));
		}
	}
}
