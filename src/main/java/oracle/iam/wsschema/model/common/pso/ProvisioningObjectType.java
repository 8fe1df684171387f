package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The data of an SPML add: an identity or a role. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProvisioningObjectType", propOrder = { "identity", "role" })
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
