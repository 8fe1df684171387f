/*
 * Read access to the PKI and symmetric provider settings of crypto configuration.
 */
package oracle.iam.platform.config;

public interface CryptoConfigParams {
	public PKIProviderConfigParams getPKIProviderConfigParams();
	public SymmetricProviderConfigParams getSymmetricProviderConfigParams();
}
