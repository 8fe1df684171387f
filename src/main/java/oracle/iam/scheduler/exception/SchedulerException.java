package oracle.iam.scheduler.exception;

/**
 * A failure of the scheduler service; the scheduler's own exceptions are kept as the cause.
 */
public class SchedulerException extends Exception {

	public SchedulerException(String message) {
		super(message);
	}

	public SchedulerException(Throwable cause) {
		super(cause);
	}
}
