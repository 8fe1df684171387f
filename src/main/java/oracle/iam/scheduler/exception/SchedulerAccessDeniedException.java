/*
 * A scheduler failure whose only content is its message text.
 */
package oracle.iam.scheduler.exception;

public class SchedulerAccessDeniedException extends SchedulerException {

	public SchedulerAccessDeniedException(String message) {
		super(message);
	}
}
