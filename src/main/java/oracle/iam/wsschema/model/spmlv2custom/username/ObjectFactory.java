/*
 * Registers with JAXB a factory for the validate-username request, and the root element that wraps
 * a validate-username response in this package's namespace.
 */
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** The root elements of the user-name requests and responses. */
@XmlRegistry
public class ObjectFactory {
	public static final String NAMESPACE = "urn:oim:wsschema:spmlv2custom:username";

	public ValidateUsernameRequestType createValidateUsernameRequestType() {
		return new ValidateUsernameRequestType();
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "validateUsernameResponse")
	public JAXBElement<ValidateUsernameResponseType> createValidateUsernameResponse(ValidateUsernameResponseType value) {
		// Uses the same namespace and name as the declaration above, so the element written is the
		// one registered.
		return new JAXBElement<ValidateUsernameResponseType>(new QName(NAMESPACE, "validateUsernameResponse"), ValidateUsernameResponseType.class, value);
	}
}
