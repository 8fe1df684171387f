package oracle.iam.identity.exception;

/**
 * Checked exception constructed from a message only, without a cause.
 */
public class UserAlreadyExistsException extends Exception {
	public UserAlreadyExistsException(String message) {
		super(message);
	}
}
