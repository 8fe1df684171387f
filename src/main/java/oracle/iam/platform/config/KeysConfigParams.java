package oracle.iam.platform.config;

/**
 * The keys used from a key store.
 */
public interface KeysConfigParams {
	public KeyConfigParams getKeyConfigParams();
}
