package Thor.API.Exceptions;

/**
 * Checked exception; thrown as "formKey/version" for a version outside one to active.
 */
public class tcVersionNotDefinedException extends Exception {
	public tcVersionNotDefinedException(String message) {
		super(message);
	}
}
