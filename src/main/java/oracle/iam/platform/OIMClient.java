package oracle.iam.platform;

import java.util.Hashtable;
import java.util.Properties;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import com.selmedor.xl.security.tcLoginException;

import oracle.iam.platform.context.ContextManager;

import org.springframework.jndi.JndiTemplate;

/**
 * A client of the server's remote API. getService(X.class) gives the delegate of service X over the
 * naming environment given here.
 */
public class OIMClient {

	private final Properties env = new Properties();

	public OIMClient(Hashtable env) {
		this.env.putAll(env);
	}

	/** Logs in through the unauthenticated operations; the user becomes this client's context user. */
	public void login(String user, char[] password) throws tcLoginException, tcAPIException {
		getService(tcUnauthenticatedOperationsIntf.class).login(user, new String(password));
		ContextManager.setOIMUser(user);
	}

	/** Ends the login session on the server and this client's context. */
	public void logout() {
		getService(tcUnauthenticatedOperationsIntf.class).close();
		ContextManager.clearContext();
	}

	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> serviceClass) {
		try {
			return (T) Class.forName(serviceClass.getName() + "Delegate").getConstructor(JndiTemplate.class)
					.newInstance(new JndiTemplate(env));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(serviceClass.getName(), e);
		}
	}
}
