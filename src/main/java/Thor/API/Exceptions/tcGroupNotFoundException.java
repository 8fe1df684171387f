/*
 * A checked exception that wraps only a message string.
 */
package Thor.API.Exceptions;

public class tcGroupNotFoundException extends Exception {
	public tcGroupNotFoundException(String message) {
		super(message);
	}
}
