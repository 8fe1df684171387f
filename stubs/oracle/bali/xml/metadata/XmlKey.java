// Stand-in for the XML library's XmlKey (the key of an XML fragment): the DOM element itself, with the type manager that reads it.
package oracle.bali.xml.metadata;

import oracle.mds.type.TypeManager;

import org.w3c.dom.Element;

public record XmlKey(Element element, TypeManager typeManager) {
}
