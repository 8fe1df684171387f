package oracle.iam.platform.config;

/**
 * A key: its alias, and the block mode and padding of the cipher that uses it.
 */
public interface KeyConfigParams {
	public String getAlias();
	public String getBlockMode();
	public String getPadding();
}
