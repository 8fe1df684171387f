/*
 * Pairs a user with the ids of its roles, bound in that order.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A user with the ids of its roles. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentityWithRelations", propOrder = { "identity", "roleGUID" })
public class IdentityWithRelations {
	protected Identity identity;
	protected List<String> roleGUID;

	public Identity getIdentity() {
		return identity;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	// Created on first access, so it never returns null and ids can be added to it directly.
	public List<String> getRoleGUID() {
		if (roleGUID == null)
			roleGUID = new ArrayList<String>();
		return roleGUID;
	}
}
