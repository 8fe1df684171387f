/*
 * Wraps failures reading child form entitlement data during input building.
 */
package oracle.iam.grc.sod.exception;

public class SILException extends Exception {
	public SILException(String message) {
		super(message);
	}

	public SILException(String message, Throwable cause) {
		super(message, cause);
	}
}
