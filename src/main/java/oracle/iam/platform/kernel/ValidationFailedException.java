package oracle.iam.platform.kernel;

public class ValidationFailedException extends Exception {
	public ValidationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
