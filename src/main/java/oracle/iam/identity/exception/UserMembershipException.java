package oracle.iam.identity.exception;

/**
 * Role manager exception declared by RoleManager getUserMemberships and isRoleGranted; message,
 * optional cause.
 */
public class UserMembershipException extends RoleManagerException {
	public UserMembershipException(String message) {
		super(message);
	}

	public UserMembershipException(String message, Throwable cause) {
		super(message, cause);
	}
}
