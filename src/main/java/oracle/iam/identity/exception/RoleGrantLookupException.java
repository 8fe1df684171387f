package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass, caught along with its base; constructed from message and optional
 * cause.
 */
public class RoleGrantLookupException extends RoleManagerException {
	public RoleGrantLookupException(String message) {
		super(message);
	}

	public RoleGrantLookupException(String message, Throwable cause) {
		super(message, cause);
	}
}
