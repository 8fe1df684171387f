package oracle.iam.platform.utils;

/**
 * The server's configuration, read from its configuration document in the metadata store.
 */
public interface Configuration {
	public CryptoConfig getCryptoConfig();
}
