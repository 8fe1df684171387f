package oracle.iam.identity.exception;

/**
 * Member of the RoleManagerException hierarchy, constructed from a message, optionally with its
 * cause.
 */
public class RoleGrantUpdateException extends RoleManagerException {
	public RoleGrantUpdateException(String message) {
		super(message);
	}

	public RoleGrantUpdateException(String message, Throwable cause) {
		super(message, cause);
	}
}
