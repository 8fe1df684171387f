package oracle.iam.platform.utils.config.standalone;

import oracle.iam.platform.config.KeyConfigParams;
import oracle.iam.platform.config.KeysConfigParams;

/**
 * The one key that the stand-alone configuration uses from a key store: its alias, and the block mode
 * and padding of its cipher.
 */
public class StandAloneKeysConfigParams implements KeysConfigParams, KeyConfigParams {

	private final String alias;
	private final String blockMode;
	private final String padding;

	public StandAloneKeysConfigParams(String alias, String blockMode, String padding) {
		this.alias = alias;
		this.blockMode = blockMode;
		this.padding = padding;
	}

	public KeyConfigParams getKeyConfigParams() {
		return this;
	}

	public String getAlias() {
		return alias;
	}

	public String getBlockMode() {
		return blockMode;
	}

	public String getPadding() {
		return padding;
	}
}
