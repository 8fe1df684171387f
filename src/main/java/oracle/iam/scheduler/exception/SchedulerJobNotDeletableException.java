/*
 * A scheduler failure; deleteJob throws it with the job name while that job is running.
 */
package oracle.iam.scheduler.exception;

public class SchedulerJobNotDeletableException extends SchedulerException {

	public SchedulerJobNotDeletableException(String message) {
		super(message);
	}
}
