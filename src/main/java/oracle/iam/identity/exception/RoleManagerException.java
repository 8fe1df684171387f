package oracle.iam.identity.exception;

/** The base of the role manager's exceptions; the message is a message key with its arguments. */
public class RoleManagerException extends Exception {
	public RoleManagerException() {
	}

	public RoleManagerException(String message) {
		super(message);
	}

	public RoleManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
