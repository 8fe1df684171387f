package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.create, with message and optional cause.
 */
public class RoleCreateException extends RoleManagerException {
	public RoleCreateException(String message) {
		super(message);
	}

	public RoleCreateException(String message, Throwable cause) {
		super(message, cause);
	}
}
