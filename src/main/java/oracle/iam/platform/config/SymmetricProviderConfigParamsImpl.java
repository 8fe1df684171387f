/*
 * Config bean for symmetric provider settings: it reads the keyStoreConfigParams and
 * keysConfigParams children, casting each to its interface, and writes the signatureProvider
 * attribute.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

/**
 * Attribute signatureProvider; keyStoreConfigParams and keysConfigParams elements.
 */
public class SymmetricProviderConfigParamsImpl extends ConfigBeanImpl implements SymmetricProviderConfigParams {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("symmetricProviderConfigParams");
	}

	public SymmetricProviderConfigParamsImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "symmetricProviderConfigParams", instance);
	}

	public SymmetricProviderConfigParamsImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	/**
	 * Casting a null lookup result gives null rather than throwing, while a child of another bean
	 * type throws ClassCastException.
	 */
	public KeyStoreConfigParams getKeyStoreConfigParams() {
		return (KeyStoreConfigParams) child("keyStoreConfigParams");
	}

	public KeysConfigParams getKeysConfigParams() {
		return (KeysConfigParams) child("keysConfigParams");
	}

	/**
	 * Passes the same namespace argument that ConfigBeanImpl.attribute reads with, and no getter
	 * for this attribute is declared here.
	 */
	public void setSignatureProvider(String value) {
		_setAttribute("", "signatureProvider", value);
	}
}
