/*
 * Base checked exception of the notification service, carrying a message.
 */
package oracle.iam.notification.exception;

public class NotificationException extends Exception {
	public NotificationException(String message) {
		super(message);
	}
}
