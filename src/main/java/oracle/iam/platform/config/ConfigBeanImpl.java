/*
 * Base class of the config beans: each subclass names its element, and this class derives the
 * namespace and type key from that name and gives the getters shared attribute and child lookups.
 */
package oracle.iam.platform.config;

import java.util.Collections;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.melement.MElementBeanImpl;
import oracle.mds.type.TypeKey;

/**
 * What the config beans share: elements of the config namespace, each bean type keyed by its element
 * name, as ADPClassLoaderConfigImpl keys its own.
 */
abstract class ConfigBeanImpl extends MElementBeanImpl {
	static final String NS = "http://www.oracle.com/schema/oracle/iam/platform/config";

	/**
	 * Builds a key from the config namespace and the local name, listing one qualified name of
	 * that same pair, and returns the key's intern() result.
	 */
	static TypeKey typeKey(String localName) {
		return TypeKey.createTypeKey(NS, localName,
				Collections.singletonList(QualifiedName.getQualifiedName(NS, localName))).intern();
	}

	ConfigBeanImpl(MDSReference ref, String localName, MDSInstance instance) {
		super(ref, NS, localName, instance, typeKey(localName));
	}

	ConfigBeanImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		super(ref, namespace, localName, def, key, configId);
	}

	/**
	 * Casts the stored value to String, so a value held as another type, such as the Boolean
	 * verifySigner, would throw ClassCastException here.
	 */
	String attribute(String name) {
		return (String) _getAttributeValue("", name, null);
	}

	/**
	 * Searches only the config namespace; callers cast the result to the child's interface.
	 */
	Object child(String localName) {
		return _getChildByName(localName, NS);
	}
}
