package Thor.API.Exceptions;

/**
 * A failure of an API operation, optionally with the error code of its message.
 */
public class tcAPIException extends Exception {

	private String errorCode;

	public tcAPIException(String message) {
		super(message);
	}

	public tcAPIException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
