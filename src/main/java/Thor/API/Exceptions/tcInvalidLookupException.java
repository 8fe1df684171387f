/*
 * Checked exception; thrown with the lookup name when that lookup yields no values.
 */
package Thor.API.Exceptions;

public class tcInvalidLookupException extends Exception {
	public tcInvalidLookupException(String message) {
		super(message);
	}
}
