/*
 * Checked exception; thrown with the login when the number of challenges disagrees.
 */
package Thor.API.Exceptions;

public class tcNumberOfChallengesMismatchException extends Exception {
	public tcNumberOfChallengesMismatchException(String message) {
		super(message);
	}
}
