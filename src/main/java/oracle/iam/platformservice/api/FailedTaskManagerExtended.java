/*
 * Mirrors FailedTaskManager method for method: each name gains an x suffix and a trailing String
 * context, with parameters and results otherwise the same.
 */
package oracle.iam.platformservice.api;

import java.util.List;
import java.util.Locale;

import oracle.iam.platform.async.FailedTaskDetails;
import oracle.iam.platform.async.RetryFailedException;
import oracle.iam.platform.async.TaskFilter;

/**
 * Bean-side form of FailedTaskManager: each method takes the caller's wrapped context last.
 */
public interface FailedTaskManagerExtended {

	List getFailedTasksSummaryx(String context);

	List getFailedTasksSummaryx(TaskFilter filter, String context);

	FailedTaskDetails getFailedTaskDetailsx(long taskid, Locale locale, String context);

	/**
	 * Like retry, a failed rerun surfaces as RetryFailedException.
	 */
	void retryx(long taskid, String context) throws RetryFailedException;

	void purgex(String context);

	void resubmitAllx(String context);
}
