package Thor.API.Exceptions;

/**
 * Checked exception; thrown with the task key when no OSI row has it.
 */
public class tcTaskNotFoundException extends Exception {
	public tcTaskNotFoundException(String message) {
		super(message);
	}
}
