/*
 * Backs XmlConfig with a config bean for the element named xmlConfig. Each section getter fetches
 * the child element by name and casts it to that section's type. One constructor builds the bean
 * from a metadata reference and instance, the other from an already parsed element with its
 * grammar definition, key and config id.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

/**
 * The root element of the server's configuration document; its sections are child elements.
 */
public class XmlConfigImpl extends ConfigBeanImpl implements XmlConfig {

	/**
	 * Keyed on the same element name that the first constructor passes.
	 */
	public static TypeKey _getStaticTypeKey() {
		return typeKey("xmlConfig");
	}

	public XmlConfigImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "xmlConfig", instance);
	}

	public XmlConfigImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	public CryptoConfigParams getCryptoConfigParams() {
		return (CryptoConfigParams) child("cryptoConfigParams");
	}

	public DiscoveryConfig getDiscoveryConfig() {
		return (DiscoveryConfig) child("discoveryConfig");
	}
}
