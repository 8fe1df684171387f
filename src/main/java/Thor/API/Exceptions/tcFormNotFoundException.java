/*
 * Checked exception; thrown with the form, process or object instance key looked up.
 */
package Thor.API.Exceptions;

public class tcFormNotFoundException extends Exception {
	public tcFormNotFoundException(String message) {
		super(message);
	}
}
