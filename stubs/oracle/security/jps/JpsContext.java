// Stand-in for the security platform's context: its one service is the credential store kept in the
// file credstore.properties beside the configuration file.
package oracle.security.jps;

import java.io.File;

import oracle.security.jps.service.credstore.CredentialStore;

public class JpsContext {
	private final File config;

	JpsContext(File config) {
		this.config = config;
	}

	public <T> T getServiceInstance(Class<T> service) {
		if (service != CredentialStore.class)
			throw new UnsupportedOperationException(service.getName());
		return service.cast(new CredentialStore(new File(config.getAbsoluteFile().getParentFile(), "credstore.properties")));
	}
}
