/*
 * Checked notification exception whose only content is a message.
 */
package oracle.iam.notification.exception;

public class TemplateNotFoundException extends NotificationException {
	public TemplateNotFoundException(String message) {
		super(message);
	}
}
