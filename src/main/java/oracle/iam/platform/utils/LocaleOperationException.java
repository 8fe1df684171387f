package oracle.iam.platform.utils;

/**
 * The server's locale settings could not be read.
 */
public class LocaleOperationException extends Exception {

	public LocaleOperationException(Throwable cause) {
		super(cause);
	}
}
