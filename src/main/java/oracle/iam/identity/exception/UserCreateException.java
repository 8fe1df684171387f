package oracle.iam.identity.exception;

/**
 * Checked exception whose only constructor needs both a message and cause.
 */
public class UserCreateException extends Exception {
	public UserCreateException(String message, Throwable cause) {
		super(message, cause);
	}
}
