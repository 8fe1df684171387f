package oracle.iam.identity.exception;

/**
 * Member of the RoleManagerException hierarchy, so a handler for the base catches it too.
 */
public class RoleRelationshipLookupException extends RoleManagerException {
	public RoleRelationshipLookupException(String message) {
		super(message);
	}

	public RoleRelationshipLookupException(String message, Throwable cause) {
		super(message, cause);
	}
}
