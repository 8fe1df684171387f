/*
 * Notification exception subtype that carries only a message.
 */
package oracle.iam.notification.exception;

public class NotificationResolverNotFoundException extends NotificationException {
	public NotificationResolverNotFoundException(String message) {
		super(message);
	}
}
