package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** The root elements of the provisioning objects. */
@XmlRegistry
public class ObjectFactory {
	private static final String NAMESPACE = "urn:oim:wsschema:pso";

	@XmlElementDecl(namespace = NAMESPACE, name = "identityWithRelations")
	public JAXBElement<IdentityWithRelations> createIdentityWithRelations(IdentityWithRelations value) {
		return new JAXBElement<IdentityWithRelations>(new QName(NAMESPACE, "identityWithRelations"), IdentityWithRelations.class, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "identity")
	public JAXBElement<Identity> createIdentity(Identity value) {
		return new JAXBElement<Identity>(new QName(NAMESPACE, "identity"), Identity.class, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "role")
	public JAXBElement<Role> createRole(Role value) {
		return new JAXBElement<Role>(new QName(NAMESPACE, "role"), Role.class, value);
	}
}
