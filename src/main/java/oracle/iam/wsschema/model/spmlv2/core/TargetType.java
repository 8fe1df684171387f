package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** A target of the service: the kind of object it provisions. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetType")
public class TargetType {
	@XmlAttribute(required = true)
	protected String targetID;

	public String getTargetID() {
		return targetID;
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}
}
