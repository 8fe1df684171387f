package oracle.iam.identity.exception;

/**
 * Declared by both RoleManager.modify overloads; a RoleManagerException with message, optional
 * cause.
 */
public class RoleModifyException extends RoleManagerException {
	public RoleModifyException(String message) {
		super(message);
	}

	public RoleModifyException(String message, Throwable cause) {
		super(message, cause);
	}
}
