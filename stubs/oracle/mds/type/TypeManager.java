// Stand-in for the metadata library's TypeManager: turns the elements of a metadata document into beans
// through the static unmarshal of a bean factory (a generated ObjectFactory).
package oracle.mds.type;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.melement.MElementBase;
import oracle.mds.melement.MElementBeanImpl;

import org.w3c.dom.Element;

public class TypeManager {

	/** The shape of a bean factory's unmarshal: the bean of the element, or null when no bean type has it. */
	public interface BeanFactory {
		Object unmarshal(MDSReference ref, String namespace, String localName, ElementDef def, XmlKey key,
				TypeManager typeMgr, ConfigId configId) throws Exception;
	}

	private final BeanFactory factory;

	public TypeManager(BeanFactory factory) {
		this.factory = factory;
	}

	/** The bean of the document's root element, with its whole subtree. */
	public MElementBase getRootBean(MetadataObject mo) {
		return unmarshal(mo.getReference().getMOName().getMDSReference(), mo.getDocument().getDocumentElement(), null);
	}

	/** The factory's bean of the element, else a plain element bean; either is filled from the element. */
	public MElementBase unmarshal(MDSReference ref, Element element, ConfigId configId) {
		XmlKey key = new XmlKey(element, this);
		try {
			Object bean = factory.unmarshal(ref, element.getNamespaceURI(), element.getLocalName(), new ElementDef(), key, this, configId);
			return bean != null ? (MElementBase) bean
					: new MElementBeanImpl(ref, element.getNamespaceURI(), element.getLocalName(), null, key, configId);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
