/*
 * A checked exception whose single constructor takes a message.
 */
package Thor.API.Exceptions;

public class tcInvalidValueException extends Exception {
	public tcInvalidValueException(String message) {
		super(message);
	}
}
