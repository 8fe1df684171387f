/*
 * Checked exception; thrown with a challenge question missing from the system's list.
 */
package Thor.API.Exceptions;

public class tcInvalidQuestionException extends Exception {
	public tcInvalidQuestionException(String message) {
		super(message);
	}
}
