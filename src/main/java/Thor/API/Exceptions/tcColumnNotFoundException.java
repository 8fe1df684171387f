/*
 * Checked exception; tcResultSetImpl throws it with a column code absent from the row.
 */
package Thor.API.Exceptions;

public class tcColumnNotFoundException extends Exception {
	public tcColumnNotFoundException(String message) {
		super(message);
	}
}
