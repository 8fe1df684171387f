/*
 * Checked exception built from a message only, with no cause.
 */
package oracle.iam.request.exception;

public class InvalidRequestException extends Exception {
	public InvalidRequestException(String message) {
		super(message);
	}
}
