package oracle.iam.platform;

import java.util.Hashtable;
import java.util.Properties;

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
