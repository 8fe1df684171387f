/*
 * A scheduler failure; lookupScheduledTask throws it with the name when TSK has no such task.
 */
package oracle.iam.scheduler.exception;

public class IncorrectScheduleTaskDefinationException extends SchedulerException {

	public IncorrectScheduleTaskDefinationException(String message) {
		super(message);
	}
}
