/*
 * Checked exception built from a message only, with no cause.
 */
package oracle.iam.request.exception;

public class NoRequestPermissionException extends Exception {
	public NoRequestPermissionException(String message) {
		super(message);
	}
}
