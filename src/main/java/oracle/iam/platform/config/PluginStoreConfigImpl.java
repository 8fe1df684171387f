/*
 * Config bean for the pluginStoreConfig element; it has no accessors, and its namespace and type
 * key come from ConfigBeanImpl.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

public class PluginStoreConfigImpl extends ConfigBeanImpl implements PluginStoreConfig {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("pluginStoreConfig");
	}

	/**
	 * Creates a new element in the config namespace whose type key is derived from the same name.
	 */
	public PluginStoreConfigImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "pluginStoreConfig", instance);
	}

	public PluginStoreConfigImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}
}
