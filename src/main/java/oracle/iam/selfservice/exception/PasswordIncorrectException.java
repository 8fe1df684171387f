/*
 * Self-service error for an incorrect password; carries only a message.
 */
package oracle.iam.selfservice.exception;

public class PasswordIncorrectException extends AuthSelfServiceException {
	public PasswordIncorrectException(String message) {
		super(message);
	}
}
