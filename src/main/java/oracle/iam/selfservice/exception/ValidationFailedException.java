/*
 * Self-service validation error, distinct from the kernel and identity classes of that name.
 */
package oracle.iam.selfservice.exception;

public class ValidationFailedException extends Exception {
	public ValidationFailedException(String message) {
		super(message);
	}
}
