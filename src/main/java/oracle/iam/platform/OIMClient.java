package oracle.iam.platform;

import java.util.Hashtable;
import java.util.Properties;

import javax.security.auth.login.LoginException;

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

	/** Placeholder until the server authenticates: the user becomes the client context's login user. */
	public void login(String user, char[] password) throws LoginException {
		ContextManager.setOIMUser(user);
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
