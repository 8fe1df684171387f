/*
 * Notification exception that carries the message it was given.
 */
package oracle.iam.notification.exception;

public class UserDetailsNotFoundException extends NotificationException {
	public UserDetailsNotFoundException(String message) {
		super(message);
	}
}
