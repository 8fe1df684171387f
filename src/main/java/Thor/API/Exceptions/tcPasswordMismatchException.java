package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the login when new and confirm passwords differ.
 */
public class tcPasswordMismatchException extends Exception {
	public tcPasswordMismatchException(String message) {
		super(message);
	}
}
