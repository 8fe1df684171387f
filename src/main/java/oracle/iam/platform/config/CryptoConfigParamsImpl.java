/*
 * Config bean that groups the two crypto provider blocks: each getter looks up one child element
 * by name in the config namespace and casts it to that child's interface.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

/**
 * Holds the PKIProviderConfigParams and symmetricProviderConfigParams elements.
 */
public class CryptoConfigParamsImpl extends ConfigBeanImpl implements CryptoConfigParams {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("cryptoConfigParams");
	}

	public CryptoConfigParamsImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "cryptoConfigParams", instance);
	}

	public CryptoConfigParamsImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	/**
	 * This child name starts with uppercase PKI, matching that bean's own type key, while the
	 * symmetric child starts in lowercase; lookups need the exact names.
	 */
	public PKIProviderConfigParams getPKIProviderConfigParams() {
		return (PKIProviderConfigParams) child("PKIProviderConfigParams");
	}

	public SymmetricProviderConfigParams getSymmetricProviderConfigParams() {
		return (SymmetricProviderConfigParams) child("symmetricProviderConfigParams");
	}
}
