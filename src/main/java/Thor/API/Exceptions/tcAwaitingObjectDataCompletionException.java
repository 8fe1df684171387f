/*
 * A checked exception that holds nothing beyond its given message.
 */
package Thor.API.Exceptions;

public class tcAwaitingObjectDataCompletionException extends Exception {
	public tcAwaitingObjectDataCompletionException(String message) {
		super(message);
	}
}
