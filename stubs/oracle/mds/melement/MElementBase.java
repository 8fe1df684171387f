// Stand-in for the metadata library's MElementBase: an element of a metadata document, its name and simple value.
package oracle.mds.melement;

public abstract class MElementBase implements MNode {
	private final String namespace;
	private final String localName;
	Object value;

	MElementBase(String namespace, String localName) {
		this.namespace = namespace;
		this.localName = localName;
	}

	public short getNodeType() {
		return ELEMENT_NODE;
	}

	public String _getLocalName() {
		return localName;
	}

	public String _getNamespaceURI() {
		return namespace;
	}

	/** The text of a simple element (trimmed when parsed), null for one with child elements. */
	public Object _getElementValue() {
		return value;
	}
}
