package oracle.iam.identity.exception;

/**
 * Part of the RoleManagerException hierarchy; built from a message alone or with the underlying
 * cause.
 */
public class RoleRelationshipUpdateException extends RoleManagerException {
	public RoleRelationshipUpdateException(String message) {
		super(message);
	}

	public RoleRelationshipUpdateException(String message, Throwable cause) {
		super(message, cause);
	}
}
