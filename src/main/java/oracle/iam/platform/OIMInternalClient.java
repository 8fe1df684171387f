package oracle.iam.platform;

import java.util.Base64;
import java.util.Hashtable;

import javax.security.auth.login.LoginException;

import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.crypto.CryptoUtil;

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

	public OIMInternalClient() {
	}

	/** The in-server client: the environment names no other server, its services are this server's. */
	public OIMInternalClient(Hashtable<String, String> env) {
	}

	/**
	 * Logs in as the user without a password: the login signed with the server's key goes to the
	 * signature login of the unauthenticated operations; the thread's context user becomes the user.
	 */
	public void signatureLogin(String user) throws Exception {
		String alias = Platform.getConfiguration().getCryptoConfig().getPKIProviderConfigParams().getKeysConfigParams().getKeyConfigParams().getAlias();
		Platform.getService(tcUnauthenticatedOperationsIntf.class).signatureLogin(user,
				Base64.getEncoder().encodeToString(CryptoUtil.getSerializedMessage(CryptoUtil.sign(user, alias))));
		ContextManager.setOIMUser(user);
	}
}
