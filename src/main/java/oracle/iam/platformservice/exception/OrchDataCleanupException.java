package oracle.iam.platformservice.exception;

/**
 * Orchestration data could not be cleaned up.
 */
public class OrchDataCleanupException extends Exception {

	public OrchDataCleanupException(String message) {
		super(message);
	}

	public OrchDataCleanupException(String message, Throwable cause) {
		super(message, cause);
	}
}
