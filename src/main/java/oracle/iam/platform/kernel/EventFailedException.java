package oracle.iam.platform.kernel;

public class EventFailedException extends RuntimeException {
	public EventFailedException(String message) {
		super(message);
	}

	public EventFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
