/*
 * Raised when the analysis component class cannot be found, loaded or constructed.
 */
package oracle.iam.grc.sod.exception;

public class SILServiceComponentException extends Exception {
	public SILServiceComponentException(String message) {
		super(message);
	}

	public SILServiceComponentException(String message, Throwable cause) {
		super(message, cause);
	}
}
