package oracle.iam.identity.exception;

/**
 * Declared by RoleManager getRoleMembers, getRoleChildren and getRoleParents; message, optional
 * cause.
 */
public class RoleMemberException extends RoleManagerException {
	public RoleMemberException(String message) {
		super(message);
	}

	public RoleMemberException(String message, Throwable cause) {
		super(message, cause);
	}
}
