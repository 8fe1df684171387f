/*
 * Service contract for background tasks whose run failed: list them, all or through a TaskFilter,
 * read one task's details in a locale, retry one by ID, delete every record, or resubmit all.
 */
package oracle.iam.platformservice.api;

import java.util.List;
import java.util.Locale;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.async.FailedTaskDetails;
import oracle.iam.platform.async.RetryFailedException;
import oracle.iam.platform.async.TaskFilter;

/**
 * The background tasks that failed: their summary, details, retry, purge and resubmission.
 */
@Service
public interface FailedTaskManager {

	List getFailedTasksSummary();

	List getFailedTasksSummary(TaskFilter filter);

	FailedTaskDetails getFailedTaskDetails(long taskid, Locale locale);

	void retry(long taskid) throws RetryFailedException;

	void purge();

	void resubmitAll();
}
