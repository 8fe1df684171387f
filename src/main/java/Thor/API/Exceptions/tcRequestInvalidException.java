package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the request id when the request service fails.
 */
public class tcRequestInvalidException extends Exception {
	public tcRequestInvalidException(String message) {
		super(message);
	}
}
