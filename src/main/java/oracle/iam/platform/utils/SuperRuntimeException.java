package oracle.iam.platform.utils;

/**
 * Carries a checked failure out of code that may not declare it.
 */
public class SuperRuntimeException extends RuntimeException {

	public SuperRuntimeException(Throwable cause) {
		super(cause);
	}
}
