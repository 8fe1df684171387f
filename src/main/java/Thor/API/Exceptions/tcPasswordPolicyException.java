package Thor.API.Exceptions;

/**
 * Checked exception; carries the user manager's message when its validation fails.
 */
public class tcPasswordPolicyException extends Exception {
	public tcPasswordPolicyException(String message) {
		super(message);
	}
}
