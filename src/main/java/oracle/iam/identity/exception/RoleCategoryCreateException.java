package oracle.iam.identity.exception;

/**
 * Also declared by RoleCategoryManager.create; built only from a message and cause.
 */
public class RoleCategoryCreateException extends Exception {
	public RoleCategoryCreateException(String message, Throwable cause) {
		super(message, cause);
	}
}
