/*
 * Checked exception with a message and optional cause; RequestEngine raises it for unknown models,
 * plug-ins and requests.
 */
package oracle.iam.request.exception;

public class RequestServiceException extends Exception {
	public RequestServiceException(String message) {
		super(message);
	}

	public RequestServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
