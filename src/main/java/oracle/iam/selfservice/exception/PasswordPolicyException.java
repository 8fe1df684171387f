/*
 * Raised when the operations report a password-policy failure during reset.
 */
package oracle.iam.selfservice.exception;

public class PasswordPolicyException extends AuthSelfServiceException {
	public PasswordPolicyException(String message) {
		super(message);
	}
}
