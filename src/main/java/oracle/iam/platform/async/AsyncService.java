package oracle.iam.platform.async;

import oracle.iam.platform.annotations.Service;

/**
 * Runs tasks in the background, each in the context of its submitter. A task that fails is recorded
 * for the FailedTaskManager.
 */
@Service
public interface AsyncService {

	void submit(AsyncTask task);
}
