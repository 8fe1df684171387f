package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the property name or key that has no value.
 */
public class tcPropertyNotFoundException extends Exception {
	public tcPropertyNotFoundException(String message) {
		super(message);
	}
}
