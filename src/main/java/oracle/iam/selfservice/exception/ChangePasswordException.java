/*
 * Checked error for a password change that failed other than by policy.
 */
package oracle.iam.selfservice.exception;

public class ChangePasswordException extends Exception {
	public ChangePasswordException(String message) {
		super(message);
	}
}
