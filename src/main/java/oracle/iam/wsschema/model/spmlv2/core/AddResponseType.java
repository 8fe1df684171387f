/*
 * A response to an add that carries the new object's id as an XML attribute, next to the inherited
 * status and error messages.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** The response to an add: the id of the object added. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddResponseType")
public class AddResponseType extends ResponseType {
	@XmlAttribute
	protected String psoID;

	public String getPsoID() {
		return psoID;
	}

	public void setPsoID(String psoID) {
		this.psoID = psoID;
	}

	public String toString() {
		// A null id adds nothing, so "success" stays "success"; with id "42" the text becomes
		// "success 42".
		return super.toString() + (psoID == null ? "" : " " + psoID);
	}
}
