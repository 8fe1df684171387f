package oracle.iam.platform.kernel;

/**
 * The data was changed by someone else since it was read.
 */
public class StaleDataException extends Exception {

	public StaleDataException(String message) {
		super(message);
	}
}
