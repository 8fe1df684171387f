// Stand-in for the metadata library's TypeKey: a bean type named by its element and the element path to it.
package oracle.mds.type;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import oracle.bali.xml.grammar.QualifiedName;

public record TypeKey(String namespace, String localName, List<QualifiedName> elementPath) {
	private static final ConcurrentHashMap<TypeKey, TypeKey> INTERNED = new ConcurrentHashMap<TypeKey, TypeKey>();

	public static TypeKey createTypeKey(String namespace, String localName, List<QualifiedName> elementPath) {
		return new TypeKey(namespace, localName, List.copyOf(elementPath));
	}

	/** The one canonical key equal to this one. */
	public TypeKey intern() {
		TypeKey known = INTERNED.putIfAbsent(this, this);
		return known == null ? this : known;
	}
}
