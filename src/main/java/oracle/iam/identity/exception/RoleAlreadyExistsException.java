package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.create; takes a message and an optional
 * cause.
 */
public class RoleAlreadyExistsException extends RoleManagerException {
	public RoleAlreadyExistsException(String message) {
		super(message);
	}

	public RoleAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
