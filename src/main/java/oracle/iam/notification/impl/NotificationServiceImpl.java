/*
 * notify looks up each recipient login's e-mail address through the UserManager service. It writes
 * one INFO log line per recipient with the template name, login, address and template values.
 * Recipients are handled in array order, so a login that cannot be resolved stops the loop with
 * UserDetailsNotFoundException after the earlier recipients were already logged.
 */
package oracle.iam.notification.impl;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.exception.UserDetailsNotFoundException;
import oracle.iam.notification.vo.NotificationEvent;
import oracle.iam.platform.Platform;

/** Delivers notifications to the server log, one entry per recipient's e-mail address, in place of a mail server. */
public class NotificationServiceImpl implements NotificationService {
	static final Logger LOGGER = Logger.getLogger(NotificationServiceImpl.class.getName());

	public boolean notify(NotificationEvent event) throws UserDetailsNotFoundException {
		for (String login : event.getUserIds()) {
			Object email;
			try {
				// Only the email attribute is requested, and the user is found by login rather
				// than by key.
				email = Platform.getService(UserManager.class).getDetails(login, AttributeName.USER_LOGIN.getId(),
						Collections.singleton(AttributeName.EMAIL.getId())).getAttribute(AttributeName.EMAIL.getId());
			} catch (NoSuchUserException | SearchKeyNotUniqueException e) {
				throw new UserDetailsNotFoundException(login);
			}
			LOGGER.log(Level.INFO, "{0} to {1} <{2}>: {3}", new Object[] { event.getTemplateName(), login, email, event.getParams() });
		}
		// Returns true once every recipient is logged, and true on an empty recipient array. A
		// failure surfaces as the exception, not as false.
		return true;
	}
}
