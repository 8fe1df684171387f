/*
 * Checked exception; thrown with the field key when no SDC row has it.
 */
package Thor.API.Exceptions;

public class tcFormFieldNotFoundException extends Exception {
	public tcFormFieldNotFoundException(String message) {
		super(message);
	}
}
