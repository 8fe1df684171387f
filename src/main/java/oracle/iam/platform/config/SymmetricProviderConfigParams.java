package oracle.iam.platform.config;

/**
 * Symmetric provider settings: the key store, its keys, and the provider to use.
 */
public interface SymmetricProviderConfigParams {
	public KeyStoreConfigParams getKeyStoreConfigParams();
	public KeysConfigParams getKeysConfigParams();
	public void setSignatureProvider(String value);
}
