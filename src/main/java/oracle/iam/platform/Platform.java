/*
 * Each accessor looks up a bean in the Spring context held by SpringBeanFactory: services and
 * other beans by type, infrastructure by a fixed bean name.
 */
package oracle.iam.platform;

import javax.sql.DataSource;

import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.mds.core.MDSInstance;

import org.eclipse.persistence.sessions.DatabaseSession;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The static facade over the platform's Spring context: its services and shared infrastructure.
 */
public class Platform {

	/**
	 * getService and getBean do the same type lookup, so a class can be fetched through either.
	 */
	public static <T> T getService(Class<T> serviceClass) {
		return SpringBeanFactory.getBean(serviceClass);
	}

	public static <T> T getBean(Class<T> beanClass) {
		return SpringBeanFactory.getBean(beanClass);
	}

	/**
	 * A named lookup: the context must define a bean called operationalDS of this type.
	 */
	public static DataSource getOperationalDS() {
		return SpringBeanFactory.getBean("operationalDS", DataSource.class);
	}

	public static PlatformTransactionManager getPlatformTransactionManager() {
		return SpringBeanFactory.getBean("platformTransactionManager", PlatformTransactionManager.class);
	}

	public static DatabaseSession getToplinkSession() {
		return SpringBeanFactory.getBean("toplinkSession", DatabaseSession.class);
	}

	public static MDSInstance getMDSInstance() {
		return SpringBeanFactory.getBean("mdsInstance", MDSInstance.class);
	}

	/** The server's configuration; outside a running platform there is none (IllegalStateException). */
	public static Configuration getConfiguration() {
		// Checked first, so a call outside a started context fails with this message rather than
		// inside the bean lookup.
		if (!SpringBeanFactory.isStarted())
			throw new IllegalStateException("no platform context");
		return SpringBeanFactory.getBean("configuration", Configuration.class);
	}
}
