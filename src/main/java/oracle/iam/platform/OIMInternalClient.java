package oracle.iam.platform;

import javax.security.auth.login.LoginException;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.context.ContextManager;

/**
 * The client of code that runs inside the server: its services are the server's own, called in the
 * context of the user it logged in as.
 */
public class OIMInternalClient {

	static final String ADMIN_LOGIN = "XELSYSADM";

	/** Logs in as the administrator, who must exist and be active; the thread's context user becomes the administrator. */
	public void loginAsAdmin() throws LoginException {
		User admin;
		try {
			admin = Platform.getService(UserManager.class).getDetails(ADMIN_LOGIN, AttributeName.USER_LOGIN.getId(), null);
		} catch (Exception e) {
			LoginException le = new LoginException(ADMIN_LOGIN);
			le.initCause(e);
			throw le;
		}
		if (!"Active".equalsIgnoreCase(String.valueOf(admin.getAttribute(AttributeName.STATUS.getId()))))
			throw new LoginException(ADMIN_LOGIN);
		ContextManager.setOIMUser(ADMIN_LOGIN);
	}

	public <T> T getService(Class<T> serviceClass) {
		return Platform.getService(serviceClass);
	}
}
