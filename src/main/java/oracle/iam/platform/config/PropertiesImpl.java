/*
 * Config bean for the properties element, with no accessors; ConfigBeanImpl gives it its namespace
 * and type key.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

public class PropertiesImpl extends ConfigBeanImpl implements Properties {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("properties");
	}

	/**
	 * Creates a new element whose local name also yields its type key.
	 */
	public PropertiesImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "properties", instance);
	}

	public PropertiesImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}
}
