package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.grantRole, with message and optional
 * cause.
 */
public class RoleGrantException extends RoleManagerException {
	public RoleGrantException(String message) {
		super(message);
	}

	public RoleGrantException(String message, Throwable cause) {
		super(message, cause);
	}
}
