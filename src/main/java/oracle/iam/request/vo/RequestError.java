package oracle.iam.request.vo;

import java.io.Serializable;

/** The error that ended a request, as the request engine recorded it. */
public class RequestError implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String message;

	public RequestError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
