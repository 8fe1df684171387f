/*
 * Contract for sending a notification event. Every checked exception it declares extends
 * NotificationException, so a caller may catch that single type. An implementation may declare
 * fewer of them, as the log-based one does. The boolean result tells whether the notification went
 * out.
 */
package oracle.iam.notification.api;

import oracle.iam.notification.exception.EventException;
import oracle.iam.notification.exception.MultipleTemplateException;
import oracle.iam.notification.exception.NotificationException;
import oracle.iam.notification.exception.NotificationResolverNotFoundException;
import oracle.iam.notification.exception.TemplateNotFoundException;
import oracle.iam.notification.exception.UnresolvedNotificationDataException;
import oracle.iam.notification.exception.UserDetailsNotFoundException;
import oracle.iam.notification.vo.NotificationEvent;

public interface NotificationService {

	/** Sends the notification to each recipient; true when it went out. */
	boolean notify(NotificationEvent event) throws EventException, UnresolvedNotificationDataException, TemplateNotFoundException,
			MultipleTemplateException, NotificationResolverNotFoundException, UserDetailsNotFoundException, NotificationException;
}
