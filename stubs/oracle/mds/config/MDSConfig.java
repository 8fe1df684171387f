// Stand-in for the metadata library's instance configuration; only the persistence part is kept.
package oracle.mds.config;

public class MDSConfig {
	private final PConfig pConfig;

	/** The first and last arguments (type and customization configuration) are not used. */
	public MDSConfig(Object typeConfig, PConfig pConfig, Object custConfig) {
		this.pConfig = pConfig;
	}

	public PConfig getPConfig() {
		return pConfig;
	}
}
