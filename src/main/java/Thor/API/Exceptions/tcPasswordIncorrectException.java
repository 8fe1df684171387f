package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the login when the password is null or differs.
 */
public class tcPasswordIncorrectException extends Exception {
	public tcPasswordIncorrectException(String message) {
		super(message);
	}
}
