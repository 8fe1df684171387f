package oracle.iam.wsschema.model.spmlv2.core;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;

/** A request to add the identity or role of its data to a target; attributes of no field are kept aside. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddRequestType", propOrder = { "data" })
public class AddRequestType {
	protected ProvisioningObjectType data;
	@XmlAttribute
	protected String targetID;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	public ProvisioningObjectType getData() {
		return data;
	}

	public String getTargetID() {
		return targetID;
	}

	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}
}
