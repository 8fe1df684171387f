/*
 * A scheduler failure; check throws it with the parameter name when a required parameter has no
 * value.
 */
package oracle.iam.scheduler.exception;

public class RequiredParameterNotSetException extends SchedulerException {

	public RequiredParameterNotSetException(String message) {
		super(message);
	}
}
