/*
 * Notification exception that carries only its message text.
 */
package oracle.iam.notification.exception;

public class MultipleTemplateException extends NotificationException {
	public MultipleTemplateException(String message) {
		super(message);
	}
}
