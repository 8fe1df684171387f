/*
 * Checked exception; registration messages starting "IAM-2040029" or "IAM-2040035" become this
 * one.
 */
package Thor.API.Exceptions;

public class tcDuplicateUserException extends Exception {
	public tcDuplicateUserException(String message) {
		super(message);
	}
}
