/*
 * Part of the RoleManagerException hierarchy; constructed from a message alone, or a message with
 * cause.
 */
package oracle.iam.identity.exception;

public class NoSuchRoleRelationshipException extends RoleManagerException {
	public NoSuchRoleRelationshipException(String message) {
		super(message);
	}

	public NoSuchRoleRelationshipException(String message, Throwable cause) {
		super(message, cause);
	}
}
