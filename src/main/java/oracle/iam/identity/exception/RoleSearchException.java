package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.search, with message and optional cause.
 */
public class RoleSearchException extends RoleManagerException {
	public RoleSearchException(String message) {
		super(message);
	}

	public RoleSearchException(String message, Throwable cause) {
		super(message, cause);
	}
}
