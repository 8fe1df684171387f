/*
 * Config bean for the remoteManagerConfig element; it has no accessors, so its namespace and type
 * key come from ConfigBeanImpl.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

public class RemoteManagerConfigImpl extends ConfigBeanImpl implements RemoteManagerConfig {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("remoteManagerConfig");
	}

	/**
	 * Creates a new element, and the same name passed up sets its type key.
	 */
	public RemoteManagerConfigImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "remoteManagerConfig", instance);
	}

	public RemoteManagerConfigImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}
}
