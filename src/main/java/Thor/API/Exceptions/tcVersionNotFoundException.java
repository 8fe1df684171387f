package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the process key when no form version is readable.
 */
public class tcVersionNotFoundException extends Exception {
	public tcVersionNotFoundException(String message) {
		super(message);
	}
}
