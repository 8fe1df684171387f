/*
 * Checked exception; createRegistrationRequest throws it for messages starting "IAM-20407".
 */
package Thor.API.Exceptions;

public class tcChallengeInfoException extends Exception {
	public tcChallengeInfoException(String message) {
		super(message);
	}
}
