/*
 * Checked base for most self-service errors here; carries only a message.
 */
package oracle.iam.selfservice.exception;

public class AuthSelfServiceException extends Exception {
	public AuthSelfServiceException(String message) {
		super(message);
	}
}
