/*
 * Read access to the crypto and discovery sections of the server configuration.
 */
package oracle.iam.platform.config;

public interface XmlConfig {
	public CryptoConfigParams getCryptoConfigParams();

	public DiscoveryConfig getDiscoveryConfig();
}
