/*
 * Config bean for the miscellaneousConfig element; it adds no accessors, and ConfigBeanImpl gives
 * it its namespace and type key.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

public class MiscellaneousConfigImpl extends ConfigBeanImpl implements MiscellaneousConfig {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("miscellaneousConfig");
	}

	/**
	 * Creates a new element, and its type key comes from the same name it passes up.
	 */
	public MiscellaneousConfigImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "miscellaneousConfig", instance);
	}

	public MiscellaneousConfigImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}
}
