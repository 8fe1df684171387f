package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.revokeRoleGrant, with message and optional
 * cause.
 */
public class RoleGrantRevokeException extends RoleManagerException {
	public RoleGrantRevokeException(String message) {
		super(message);
	}

	public RoleGrantRevokeException(String message, Throwable cause) {
		super(message, cause);
	}
}
