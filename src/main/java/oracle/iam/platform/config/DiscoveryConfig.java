/*
 * Read access to the oimFrontEndURL attribute, implemented by DiscoveryConfigImpl.
 */
package oracle.iam.platform.config;

public interface DiscoveryConfig {
	public String getOimFrontEndURL();
}
