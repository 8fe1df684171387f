/*
 * RoleManagerException subclass, so catching that base also catches it; built from message and
 * optional cause.
 */
package oracle.iam.identity.exception;

public class NoSuchRoleGrantException extends RoleManagerException {
	public NoSuchRoleGrantException(String message) {
		super(message);
	}

	public NoSuchRoleGrantException(String message, Throwable cause) {
		super(message, cause);
	}
}
