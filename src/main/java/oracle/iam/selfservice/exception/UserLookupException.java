/*
 * Checked error when the context user's profile cannot be looked up.
 */
package oracle.iam.selfservice.exception;

public class UserLookupException extends Exception {
	public UserLookupException(String message) {
		super(message);
	}
}
