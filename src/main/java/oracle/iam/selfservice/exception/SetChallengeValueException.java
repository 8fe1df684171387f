/*
 * Checked error for failing to store challenge answers, other than validation.
 */
package oracle.iam.selfservice.exception;

public class SetChallengeValueException extends Exception {
	public SetChallengeValueException(String message) {
		super(message);
	}
}
