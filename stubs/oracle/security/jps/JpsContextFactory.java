// Stand-in for the security platform's context factory: builds a context from the configuration file
// named by the system property oracle.security.jps.config.
package oracle.security.jps;

import java.io.File;

public class JpsContextFactory {
	private final File config;

	private JpsContextFactory(File config) {
		this.config = config;
	}

	public static JpsContextFactory getContextFactory() {
		return new JpsContextFactory(new File(System.getProperty("oracle.security.jps.config", "jps-config-jse.xml")));
	}

	/** Refuses a configuration file that does not exist. */
	public JpsContext getContext() {
		if (!config.isFile())
			throw new IllegalStateException("No security configuration " + config);
		return new JpsContext(config);
	}
}
