/*
 * Self-service error for passwords that do not match; message only.
 */
package oracle.iam.selfservice.exception;

public class PasswordMismatchException extends AuthSelfServiceException {
	public PasswordMismatchException(String message) {
		super(message);
	}
}
