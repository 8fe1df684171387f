package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the login of a user with no stored answers.
 */
public class tcQuestionsNotDefinedException extends Exception {
	public tcQuestionsNotDefinedException(String message) {
		super(message);
	}
}
