package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/** A provisioning object: an identity or role element of the pso schema (oracle.iam.wsschema.model.common.pso). */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PSO", propOrder = { "any" })
public class PSO {
	@XmlAnyElement(lax = true)
	protected Object any;

	public Object getAny() {
		return any;
	}

	public void setAny(Object any) {
		this.any = any;
	}
}
