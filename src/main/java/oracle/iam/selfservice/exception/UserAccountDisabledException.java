/*
 * Raised when the operations report the user's account as disabled.
 */
package oracle.iam.selfservice.exception;

public class UserAccountDisabledException extends AuthSelfServiceException {
	public UserAccountDisabledException(String message) {
		super(message);
	}
}
