package oracle.iam.identity.exception;

public class UserManagerException extends Exception {
	/**
	 * Checked exception whose sole constructor takes a message and its cause.
	 */
	public UserManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
