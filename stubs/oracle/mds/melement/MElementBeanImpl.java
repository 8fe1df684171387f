// Stand-in for the metadata library's MElementBeanImpl: a config bean over an element tree, with typed
// attributes, child elements (simple ones carry a value) and the node-array slots of the bean's schema.
package oracle.mds.melement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.XMLConstants;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.type.TypeKey;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MElementBeanImpl extends MElementBase {
	private final MDSReference ref;
	private final MDSInstance instance;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final List<MElementBase> children = new ArrayList<MElementBase>();
	private Object[] nodes;

	/** A new, empty element. */
	public MElementBeanImpl(MDSReference ref, String namespace, String localName, MDSInstance instance, TypeKey typeKey) {
		super(namespace, localName);
		this.ref = ref;
		this.instance = instance;
	}

	/**
	 * The element of the key: its attributes, typed as the bean's setter of the same name takes them
	 * (boolean and int become Boolean and Integer, the rest stays text), and its child elements, each
	 * unmarshalled by the key's type manager; an element without child elements keeps its text as value.
	 */
	public MElementBeanImpl(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key, ConfigId configId) {
		this(ref, namespace, localName, (MDSInstance) null, null);
		Element element = key.element();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI()))
				_setAttribute(attr.getNamespaceURI(), attr.getLocalName(), typed(attr.getLocalName(), attr.getValue()));
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				children.add(key.typeManager().unmarshal(ref, (Element) n, configId));
		if (children.isEmpty())
			value = element.getTextContent().trim();
		_populateNodeArray();
	}

	private Object typed(String name, String text) {
		for (Method m : getClass().getMethods())
			if (m.getName().equalsIgnoreCase("set" + name) && m.getParameterCount() == 1) {
				Class<?> type = m.getParameterTypes()[0];
				if (type == boolean.class)
					return Boolean.valueOf(text);
				if (type == int.class)
					return Integer.valueOf(text);
			}
		return text;
	}

	private static String key(String namespace, String name) {
		return "{" + (namespace == null ? "" : namespace) + "}" + name;
	}

	protected void _setAttribute(String namespace, String name, Object value) {
		attributes.put(key(namespace, name), value);
	}

	protected Object _getAttributeValue(String namespace, String name, Object dflt) {
		return attributes.getOrDefault(key(namespace, name), dflt);
	}

	public void _setValue(Object value) {
		this.value = value;
	}

	/** The child of that name, created empty when absent. */
	protected MElementBase _setSimpleChild(String namespace, String localName, TypeKey parentKey, int slot) {
		MElementBase child = _getChildByName(localName, namespace);
		if (child == null)
			children.add(child = new MElementBeanImpl(ref, namespace, localName, instance, parentKey));
		return child;
	}

	/** Replaces the child of that name by the given one (none when null). */
	protected void _setChild(MElementBeanImpl child, String namespace, String localName, int slot) {
		children.remove(_getChildByName(localName, namespace));
		if (child != null)
			children.add(child);
	}

	protected MElementBase _getChildByName(String localName, String namespace) {
		for (MElementBase child : children)
			if (child._getLocalName().equals(localName) && Objects.equals(child._getNamespaceURI(), namespace))
				return child;
		return null;
	}

	protected MNodeList _getChildren() {
		return new MNodeList(children);
	}

	/** Slot i holds the node of the i-th name of the bean's schema object. */
	protected void _setNodeArrayValue(int slot, Object node) {
		if (nodes == null)
			nodes = new Object[_getSchemaObject().length];
		nodes[slot] = node;
	}

	/** Fills the slots from the children; a bean with slots does this for its own names. */
	public void _populateNodeArray() {
	}

	/** The names of the bean's child elements, in slot order. */
	protected Object[] _getSchemaObject() {
		return new Object[0];
	}
}
