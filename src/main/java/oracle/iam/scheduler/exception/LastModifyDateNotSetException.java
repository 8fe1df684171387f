/*
 * A scheduler failure; checkCurrent throws it with the job name when no last modify date is set.
 */
package oracle.iam.scheduler.exception;

public class LastModifyDateNotSetException extends SchedulerException {

	public LastModifyDateNotSetException(String message) {
		super(message);
	}
}
