package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.removeRoleRelationship, taking a message
 * and an optional cause.
 */
public class RoleRelationshipRemoveException extends RoleManagerException {
	public RoleRelationshipRemoveException(String message) {
		super(message);
	}

	public RoleRelationshipRemoveException(String message, Throwable cause) {
		super(message, cause);
	}
}
