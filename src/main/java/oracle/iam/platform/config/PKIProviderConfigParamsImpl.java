/*
 * Config bean for PKI provider settings: string attributes read through ConfigBeanImpl, a Boolean
 * verifySigner attribute, and two child elements for the key store and its keys, each with a
 * setter and a getter.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.melement.MElementBeanImpl;
import oracle.mds.type.TypeKey;

/**
 * Attributes verifySigner (false when absent), PKIProviderName, signatureAlgorithm and
 * signatureProvider; keyStoreConfigParams and keysConfigParams elements.
 */
public class PKIProviderConfigParamsImpl extends ConfigBeanImpl implements PKIProviderConfigParams {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("PKIProviderConfigParams");
	}

	public PKIProviderConfigParamsImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "PKIProviderConfigParams", instance);
	}

	public PKIProviderConfigParamsImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	/**
	 * Boxes the flag so that the attribute holds a Boolean, which isVerifySigner casts back.
	 */
	public void setVerifySigner(boolean value) {
		_setAttribute("", "verifySigner", Boolean.valueOf(value));
	}

	/**
	 * A null value yields false, so only a stored true returns true; for example, an unset flag
	 * reads as false.
	 */
	public boolean isVerifySigner() {
		Boolean value = (Boolean) _getAttributeValue("", "verifySigner", null);
		return value != null && value.booleanValue();
	}

	public void setPKIProviderName(String value) {
		_setAttribute("", "PKIProviderName", value);
	}

	public String getPKIProviderName() {
		return attribute("PKIProviderName");
	}

	public void setSignatureAlgorithm(String value) {
		_setAttribute("", "signatureAlgorithm", value);
	}

	public String getSignatureAlgorithm() {
		return attribute("signatureAlgorithm");
	}

	public void setSignatureProvider(String value) {
		_setAttribute("", "signatureProvider", value);
	}

	public String getSignatureProvider() {
		return attribute("signatureProvider");
	}

	/**
	 * The cast needs a bean derived from MElementBeanImpl, or else it throws ClassCastException;
	 * this child passes index 0, while keysConfigParams passes 1.
	 */
	public void setKeyStoreConfigParams(KeyStoreConfigParams params) {
		_setChild((MElementBeanImpl) params, NS, "keyStoreConfigParams", 0);
	}

	public KeyStoreConfigParams getKeyStoreConfigParams() {
		return (KeyStoreConfigParams) child("keyStoreConfigParams");
	}

	public void setKeysConfigParams(KeysConfigParams params) {
		_setChild((MElementBeanImpl) params, NS, "keysConfigParams", 1);
	}

	public KeysConfigParams getKeysConfigParams() {
		return (KeysConfigParams) child("keysConfigParams");
	}
}
