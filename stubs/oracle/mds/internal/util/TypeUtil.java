// Stand-in for the metadata library's TypeUtil: whether an XML element is of a bean type.
package oracle.mds.internal.util;

import java.util.Objects;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.type.TypeKey;
import oracle.mds.type.TypeManager;

public class TypeUtil {

	/** True when the element of the key has the namespace and local name of the type. */
	public static boolean isCorrectBeanType(XmlKey key, ElementDef def, TypeKey type, TypeManager typeMgr) {
		return type.localName().equals(key.element().getLocalName())
				&& Objects.equals(type.namespace(), key.element().getNamespaceURI());
	}
}
