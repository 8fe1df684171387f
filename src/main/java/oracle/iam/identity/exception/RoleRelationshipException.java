package oracle.iam.identity.exception;

/**
 * RoleManagerException subclass declared by RoleManager.addRoleRelationship, with message and
 * optional cause.
 */
public class RoleRelationshipException extends RoleManagerException {
	public RoleRelationshipException(String message) {
		super(message);
	}

	public RoleRelationshipException(String message, Throwable cause) {
		super(message, cause);
	}
}
