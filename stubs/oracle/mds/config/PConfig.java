// Stand-in for the metadata library's persistence configuration: the store an instance uses.
package oracle.mds.config;

import oracle.mds.persistence.MetadataStore;

public class PConfig {
	private final MetadataStore store;

	public PConfig(MetadataStore store) {
		this.store = store;
	}

	public MetadataStore getStore() {
		return store;
	}
}
