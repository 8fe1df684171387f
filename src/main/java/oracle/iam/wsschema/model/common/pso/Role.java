/*
 * A JAXB bean for a role. Name and description hold values by locale, and the SPML add uses the
 * first value of the first locale of each.
 */
package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A role: its name, its description and the further attributes. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Role", propOrder = { "commonName", "description", "attributes" })
public class Role {
	// The SPML add reads it as the role name.
	protected LocalizedMultiValuedString commonName;
	protected LocalizedMultiValuedString description;
	// Attributes of any further names, last in the element order.
	protected UnboundedAttributes attributes;

	public LocalizedMultiValuedString getCommonName() {
		return commonName;
	}

	public void setCommonName(LocalizedMultiValuedString commonName) {
		this.commonName = commonName;
	}

	public LocalizedMultiValuedString getDescription() {
		return description;
	}

	public void setDescription(LocalizedMultiValuedString description) {
		this.description = description;
	}

	public UnboundedAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(UnboundedAttributes attributes) {
		this.attributes = attributes;
	}
}
