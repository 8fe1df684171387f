package oracle.iam.platform.async;

/**
 * A failed task could not be run again, or failed again.
 */
public class RetryFailedException extends Exception {

	public RetryFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
