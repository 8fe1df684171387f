/*
 * Config bean for a key store: three string attributes read through ConfigBeanImpl.attribute, of
 * which provider can also be replaced in place by setProvider.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

/**
 * Attributes name (the file in the keystore folder), type and provider (a provider class name).
 */
public class KeyStoreConfigParamsImpl extends ConfigBeanImpl implements KeyStoreConfigParams {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("keyStoreConfigParams");
	}

	public KeyStoreConfigParamsImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "keyStoreConfigParams", instance);
	}

	public KeyStoreConfigParamsImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	public String getName() {
		return attribute("name");
	}

	public String getType() {
		return attribute("type");
	}

	/**
	 * Returns the raw attribute value with no default, unlike isVerifySigner in
	 * PKIProviderConfigParamsImpl.
	 */
	public String getProvider() {
		return attribute("provider");
	}

	/**
	 * Only provider has a setter here; name and type are read-only through this class.
	 */
	public void setProvider(String value) {
		_setAttribute("", "provider", value);
	}
}
