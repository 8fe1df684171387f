package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.getDetails, with message and optional
 * cause.
 */
public class RoleLookupException extends RoleManagerException {
	public RoleLookupException(String message) {
		super(message);
	}

	public RoleLookupException(String message, Throwable cause) {
		super(message, cause);
	}
}
