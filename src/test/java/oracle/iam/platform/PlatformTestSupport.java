package oracle.iam.platform;

import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.context.ApplicationContext;

/**
 * Boots the platform context once per test run, with test settings: an in-memory database.
 */
public class PlatformTestSupport {

	public static synchronized ApplicationContext boot() {
		System.setProperty("db.url", "jdbc:h2:mem:platform;MODE=Oracle;DB_CLOSE_DELAY=-1");
		return SpringBeanFactory.getContext();
	}
}
