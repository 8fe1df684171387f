/*
 * A scheduler failure; check throws it with the parameter name when a value does not match its
 * data type.
 */
package oracle.iam.scheduler.exception;

public class ParameterValueTypeNotSupportedException extends SchedulerException {

	public ParameterValueTypeNotSupportedException(String message) {
		super(message);
	}
}
