package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the login when no user matches it.
 */
public class tcUserAccountInvalidException extends Exception {
	public tcUserAccountInvalidException(String message) {
		super(message);
	}
}
