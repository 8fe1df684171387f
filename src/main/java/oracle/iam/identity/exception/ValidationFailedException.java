package oracle.iam.identity.exception;

public class ValidationFailedException extends Exception {
	// issue 14: the role manager passes on the kernel's validation failures with their messages
	public ValidationFailedException() {
	}

	public ValidationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
