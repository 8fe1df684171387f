package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the request key when no REQ row exists.
 */
public class tcRequestNotFoundException extends Exception {
	public tcRequestNotFoundException(String message) {
		super(message);
	}
}
