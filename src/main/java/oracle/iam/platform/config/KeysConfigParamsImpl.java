/*
 * Config bean that wraps one keyConfigParams child; PKIProviderConfigParamsImpl and
 * SymmetricProviderConfigParamsImpl each return such a bean as their keys child.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

/**
 * Holds a keyConfigParams element.
 */
public class KeysConfigParamsImpl extends ConfigBeanImpl implements KeysConfigParams {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("keysConfigParams");
	}

	public KeysConfigParamsImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "keysConfigParams", instance);
	}

	public KeysConfigParamsImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	/**
	 * Looks the child up by name in the config namespace and casts it, so a child of another bean
	 * type throws ClassCastException.
	 */
	public KeyConfigParams getKeyConfigParams() {
		return (KeyConfigParams) child("keyConfigParams");
	}
}
