package oracle.iam.platform.utils;

/**
 * A service could not be found under its name.
 */
public class NoSuchServiceException extends Exception {

	public NoSuchServiceException(Throwable cause) {
		super(cause);
	}
}
