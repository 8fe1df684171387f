package oracle.iam.platform;

import java.util.Hashtable;

import javax.naming.Context;

import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Boots the platform context once per test run, with test settings: an in-memory database.
 */
public class PlatformTestSupport {

	public static final int PORT = 17001;

	private static boolean exported;

	public static synchronized ApplicationContext boot() {
		System.setProperty("db.url", "jdbc:h2:mem:platform;MODE=Oracle;DB_CLOSE_DELAY=-1");
		return SpringBeanFactory.getContext();
	}

	/** Boots the platform, exports its remote beans once on the test port and gives a client's environment. */
	public static synchronized Hashtable<String, String> export() throws Exception {
		ApplicationContext ctx = boot();
		if (!exported) {
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
			Server.export((ClassPathXmlApplicationContext) ctx, PORT);
			exported = true;
		}
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		env.put(Context.PROVIDER_URL, "t3://localhost:" + PORT);
		return env;
	}
}
