// Stand-in for the metadata library's MDSInstance: a named instance over one document store.
package oracle.mds.core;

import java.util.HashMap;
import java.util.Map;

import oracle.mds.config.MDSConfig;
import oracle.mds.persistence.MetadataStore;

public class MDSInstance {
	private static final Map<String, MDSInstance> INSTANCES = new HashMap<String, MDSInstance>();

	private volatile MetadataStore store;

	private MDSInstance(MetadataStore store) {
		this.store = store;
	}

	/** Returns the instance of that name, created or switched to the store of the given config. */
	public static synchronized MDSInstance getOrCreateInstance(String name, MDSConfig config) {
		MetadataStore store = config.getPConfig().getStore();
		MDSInstance instance = INSTANCES.get(name);
		if (instance == null)
			INSTANCES.put(name, instance = new MDSInstance(store));
		else
			instance.store = store;
		return instance;
	}

	/** The arguments have no effect (see SessionOptions). */
	public MDSSession createSession(SessionOptions options, Object sessionContext) {
		return new MDSSession(this);
	}

	public MetadataStore getStore() {
		return store;
	}
}
