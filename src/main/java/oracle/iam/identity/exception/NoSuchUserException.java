/*
 * Checked exception built only from a message, with no cause constructor.
 */
package oracle.iam.identity.exception;

public class NoSuchUserException extends Exception {
	public NoSuchUserException(String message) {
		super(message);
	}
}
