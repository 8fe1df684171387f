/*
 * An unchecked validation failure that carries a message and a cause, plus an error code and error
 * data set after construction.
 */
package oracle.iam.platform.kernel;

public class ValidationFailedException extends RuntimeException {
	/**
	 * Neither constructor sets it; it stays null until setErrorCode is called.
	 */
	private String errorCode;
	private Object[] errorData;

	public ValidationFailedException(String message) {
		super(message);
	}

	public ValidationFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorData(Object[] errorData) {
		this.errorData = errorData;
	}
}
