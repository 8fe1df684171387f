/*
 * Declares paired setters and getters for a PKI provider configuration, covering a verify-signer
 * flag, provider name, signature algorithm and provider, plus nested key-store and keys parameter
 * objects; ObjectFactory supplies PKIProviderConfigParamsImpl as its implementation.
 */
package oracle.iam.platform.config;

public interface PKIProviderConfigParams {
	public void setVerifySigner(boolean value);
	public boolean isVerifySigner();
  public void setPKIProviderName(String value);
	public String getPKIProviderName();
  public void setSignatureAlgorithm(String value);
	public String getSignatureAlgorithm();	
  public void setSignatureProvider(String value);
	public String getSignatureProvider();   
	
  public void setKeyStoreConfigParams(KeyStoreConfigParams params);
	public KeyStoreConfigParams getKeyStoreConfigParams();

  public void setKeysConfigParams(KeysConfigParams params);
	public KeysConfigParams getKeysConfigParams();   
}
