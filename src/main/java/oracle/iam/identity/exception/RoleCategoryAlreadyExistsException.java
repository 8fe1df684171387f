package oracle.iam.identity.exception;

/**
 * Declared by RoleCategoryManager.create, outside the RoleManagerException hierarchy; needs
 * message and cause.
 */
public class RoleCategoryAlreadyExistsException extends Exception {
	public RoleCategoryAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
