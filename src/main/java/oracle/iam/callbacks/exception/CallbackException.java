/*
 * Checked failure of CallbackResultDAO methods, holding a message and optionally a cause.
 */
package oracle.iam.callbacks.exception;

public class CallbackException extends Exception {
	public CallbackException(String message) {
		super(message);
	}

	public CallbackException(String message, Throwable cause) {
		super(message, cause);
	}
}
