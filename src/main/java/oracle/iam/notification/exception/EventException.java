/*
 * Checked notification exception that carries only a message.
 */
package oracle.iam.notification.exception;

public class EventException extends NotificationException {
	public EventException(String message) {
		super(message);
	}
}
