package oracle.iam.platform.utils;

import oracle.iam.platform.config.DiscoveryConfig;

/**
 * The server's configuration, read from its configuration document in the metadata store.
 */
public interface Configuration {
	public CryptoConfig getCryptoConfig();

	public DiscoveryConfig getDiscoveryConfig();
}
