/*
 * A checked exception carrying only the message it is given.
 */
package Thor.API.Exceptions;

public class tcAwaitingApprovalDataCompletionException extends Exception {
	public tcAwaitingApprovalDataCompletionException(String message) {
		super(message);
	}
}
