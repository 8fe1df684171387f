/*
 * A scheduler failure; getJobParameter throws it with "job:parameter" when either is not found.
 */
package oracle.iam.scheduler.exception;

public class JobParameterNotFoundException extends SchedulerException {

	public JobParameterNotFoundException(String message) {
		super(message);
	}
}
