/*
 * A scheduler failure; the history lookups throw it when no JOB_HISTORY row matches.
 */
package oracle.iam.scheduler.exception;

public class NoJobHistoryFoundException extends SchedulerException {

	public NoJobHistoryFoundException(String message) {
		super(message);
	}
}
