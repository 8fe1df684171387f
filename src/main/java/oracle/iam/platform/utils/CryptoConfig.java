package oracle.iam.platform.utils;

import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;

/**
 * The crypto settings: PKI and symmetric providers, and the passwords of key stores and keys by name.
 * The same parameter objects come back on every call.
 */
public interface CryptoConfig {
	public PKIProviderConfigParams getPKIProviderConfigParams();
	public SymmetricProviderConfigParams getSymmetricProviderConfig();
	public char[] getPassword(String name) throws Exception;
}
