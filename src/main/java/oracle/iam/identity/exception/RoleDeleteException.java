package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.delete, with message and optional cause.
 */
public class RoleDeleteException extends RoleManagerException {
	public RoleDeleteException(String message) {
		super(message);
	}

	public RoleDeleteException(String message, Throwable cause) {
		super(message, cause);
	}
}
