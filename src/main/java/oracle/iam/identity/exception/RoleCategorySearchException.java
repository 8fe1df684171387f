package oracle.iam.identity.exception;

/**
 * Declared by RoleCategoryManager.search; a plain checked exception needing message and cause.
 */
public class RoleCategorySearchException extends Exception {
	public RoleCategorySearchException(String message, Throwable cause) {
		super(message, cause);
	}
}
