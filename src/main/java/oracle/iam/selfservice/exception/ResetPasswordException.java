/*
 * Checked error for a failed password set without the old password.
 */
package oracle.iam.selfservice.exception;

public class ResetPasswordException extends Exception {
	public ResetPasswordException(String message) {
		super(message);
	}
}
