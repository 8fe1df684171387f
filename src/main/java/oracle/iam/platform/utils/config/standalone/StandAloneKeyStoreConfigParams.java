package oracle.iam.platform.utils.config.standalone;

import oracle.iam.platform.config.KeyStoreConfigParams;

/**
 * A key store of the stand-alone configuration: its file name in the key store folder, type and
 * provider class.
 */
public class StandAloneKeyStoreConfigParams implements KeyStoreConfigParams {

	private final String name;
	private final String type;
	private String provider;

	public StandAloneKeyStoreConfigParams(String name, String type, String provider) {
		this.name = name;
		this.type = type;
		this.provider = provider;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String value) {
		provider = value;
	}
}
