/*
 * Checked exception holding just the message passed to its constructor.
 */
package Thor.API.Exceptions;

public class tcNotAtomicProcessException extends Exception {
	public tcNotAtomicProcessException(String message) {
		super(message);
	}
}
