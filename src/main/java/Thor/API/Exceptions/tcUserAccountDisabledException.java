package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the login of a user whose status is Disabled.
 */
public class tcUserAccountDisabledException extends Exception {
	public tcUserAccountDisabledException(String message) {
		super(message);
	}
}
