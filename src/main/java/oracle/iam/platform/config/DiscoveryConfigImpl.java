/*
 * Config bean for discovery settings that exposes a single string attribute through
 * DiscoveryConfig.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

/**
 * Attribute oimFrontEndURL.
 */
public class DiscoveryConfigImpl extends ConfigBeanImpl implements DiscoveryConfig {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("discoveryConfig");
	}

	public DiscoveryConfigImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "discoveryConfig", instance);
	}

	public DiscoveryConfigImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	/**
	 * Reads oimFrontEndURL via ConfigBeanImpl.attribute, which casts to String; this bean has no
	 * setter, so the value comes only from the stored element.
	 */
	public String getOimFrontEndURL() {
		return attribute("oimFrontEndURL");
	}
}
