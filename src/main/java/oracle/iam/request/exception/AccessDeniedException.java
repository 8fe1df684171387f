/*
 * Checked exception that carries only a message, with no cause.
 */
package oracle.iam.request.exception;

public class AccessDeniedException extends Exception {
	public AccessDeniedException(String message) {
		super(message);
	}
}
