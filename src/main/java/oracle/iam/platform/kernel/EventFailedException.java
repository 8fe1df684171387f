package oracle.iam.platform.kernel;

public class EventFailedException extends RuntimeException {
	private String errorCode;
	private Object[] errorData;

	public EventFailedException(String message) {
		super(message);
	}

	public EventFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	/** A failure of the event eventName, with its message key, message and the cause's message. */
	public EventFailedException(String errorCode, String message, String additionalMessage, String eventName, Throwable cause) {
		super(message + (additionalMessage == null ? "" : " " + additionalMessage) + " [" + eventName + "]", cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorData(Object[] errorData) {
		this.errorData = errorData;
	}
}
