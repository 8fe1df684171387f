package oracle.iam.platform.config;

/**
 * A key store: its file name, type and provider.
 */
public interface KeyStoreConfigParams {
	public String getName();
	public String getType();
	public String getProvider();
	public void setProvider(String value);
}
