package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The data of an SPML add: an identity or a role. It names the SPML core requests, so that a JAXB
 * context of this package (through jaxb.index) reads an add request too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProvisioningObjectType", propOrder = { "identity", "role" })
@XmlSeeAlso(oracle.iam.wsschema.model.spmlv2.core.ObjectFactory.class)
public class ProvisioningObjectType {
	protected Identity identity;
	protected Role role;

	public Identity getIdentity() {
		return identity;
	}

	public Role getRole() {
		return role;
	}
}
