package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the process instance key when no process row is found.
 */
public class tcProcessNotFoundException extends Exception {
	public tcProcessNotFoundException(String message) {
		super(message);
	}
}
