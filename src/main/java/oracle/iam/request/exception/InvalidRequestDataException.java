/*
 * Checked exception built from a message, a cause or both; validators run by
 * RequestEngine.validate may throw it.
 */
package oracle.iam.request.exception;

public class InvalidRequestDataException extends Exception {
	public InvalidRequestDataException(String message) {
		super(message);
	}

	public InvalidRequestDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidRequestDataException(Throwable cause) {
		super(cause);
	}
}
