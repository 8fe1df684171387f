/*
 * Notification exception subtype holding just the given message.
 */
package oracle.iam.notification.exception;

public class UnresolvedNotificationDataException extends NotificationException {
	public UnresolvedNotificationDataException(String message) {
		super(message);
	}
}
