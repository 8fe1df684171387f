package oracle.iam.identity.exception;

/**
 * Checked exception built from a message alone, with no cause.
 */
public class UserNameGenerationException extends Exception {
	public UserNameGenerationException(String message) {
		super(message);
	}
}
