/*
 * Registers with JAXB a factory for the list-targets request, and the root element that wraps a
 * list-targets response in the SPML core namespace.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** The root elements of the SPML core requests and responses. */
@XmlRegistry
public class ObjectFactory {
	public static final String NAMESPACE = "oasis:names:tc:SPML:2:0";

	public ListTargetsRequestType createListTargetsRequestType() {
		return new ListTargetsRequestType();
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "listTargetsResponse")
	public JAXBElement<ListTargetsResponseType> createListTargetsResponse(ListTargetsResponseType value) {
		// The wrapper carries the element name, so the bare response type can be marshalled as the
		// document root.
		return new JAXBElement<ListTargetsResponseType>(new QName(NAMESPACE, "listTargetsResponse"), ListTargetsResponseType.class, value);
	}
}
