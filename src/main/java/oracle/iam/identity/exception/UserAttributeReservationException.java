package oracle.iam.identity.exception;

/** A user attribute value could not be reserved or freed; it carries its message code and the code's parameters. */
public class UserAttributeReservationException extends Exception {
	private final String errorCode;
	private String[] parameters;

	public UserAttributeReservationException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public UserAttributeReservationException(String message, Throwable cause, String errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}
}
