package oracle.iam.identity.exception;

/**
 * Declared by every RoleManager change method and RoleCategoryManager.create; needs message and
 * cause.
 */
public class ValidationFailedException extends Exception {
	public ValidationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
