/*
 * Config bean for one key entry: three string attributes, each read through
 * ConfigBeanImpl.attribute, with no setters.
 */
package oracle.iam.platform.config;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

/**
 * Attributes alias, blockMode and padding.
 */
public class KeyConfigParamsImpl extends ConfigBeanImpl implements KeyConfigParams {

	public static TypeKey _getStaticTypeKey() {
		return typeKey("keyConfigParams");
	}

	public KeyConfigParamsImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "keyConfigParams", instance);
	}

	public KeyConfigParamsImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	/**
	 * Each getter passes its attribute name unchanged, and a value stored as something other than
	 * a String throws ClassCastException at the cast in attribute.
	 */
	public String getAlias() {
		return attribute("alias");
	}

	public String getBlockMode() {
		return attribute("blockMode");
	}

	public String getPadding() {
		return attribute("padding");
	}
}
