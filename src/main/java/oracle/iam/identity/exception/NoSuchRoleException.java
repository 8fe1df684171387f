/*
 * RoleManagerException subclass declared by RoleManager modify, delete and getDetails; message,
 * optional cause.
 */
package oracle.iam.identity.exception;

public class NoSuchRoleException extends RoleManagerException {
	public NoSuchRoleException(String message) {
		super(message);
	}

	public NoSuchRoleException(String message, Throwable cause) {
		super(message, cause);
	}
}
