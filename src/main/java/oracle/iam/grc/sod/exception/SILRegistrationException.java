/*
 * Wraps database errors raised while reading a registered system's named parameter.
 */
package oracle.iam.grc.sod.exception;

public class SILRegistrationException extends Exception {
	public SILRegistrationException(String message) {
		super(message);
	}

	public SILRegistrationException(String message, Throwable cause) {
		super(message, cause);
	}
}
