/*
 * Raised when the operations report the login as no valid account.
 */
package oracle.iam.selfservice.exception;

public class UserAccountInvalidException extends AuthSelfServiceException {
	public UserAccountInvalidException(String message) {
		super(message);
	}
}
