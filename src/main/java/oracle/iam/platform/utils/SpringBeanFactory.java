package oracle.iam.platform.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds the platform's Spring context. The server hands its context in; any other process that asks
 * for a bean first starts the same context file.
 */
public class SpringBeanFactory {

	public static final String CONTEXT_FILE = "META-INF/platform-context.xml";

	private static ApplicationContext context;

	public static synchronized void setContext(ApplicationContext ctx) {
		context = ctx;
	}

	/** Whether a context was handed in or started. */
	public static synchronized boolean isStarted() {
		return context != null;
	}

	public static synchronized ApplicationContext getContext() {
		if (context == null) {
			ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(CONTEXT_FILE);
			ctx.registerShutdownHook();
			context = ctx;
		}
		return context;
	}

	public static <T> T getBean(String name, Class<T> type) {
		return getContext().getBean(name, type);
	}

	public static <T> T getBean(Class<T> type) {
		return getContext().getBean(type);
	}
}
