/*
 * JAXB binding of one attribute-map-definition-type element, pairing an entity attribute name with
 * the store field that holds it. Both child elements are required and appear in that order. The
 * entity manager builds its attribute-to-field map from these pairs.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** Java class for attribute-map-definition-type: the store field that holds an entity attribute. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-map-definition-type", propOrder = { "entityAttribute", "targetField" })
public class AttributeMapDefinitionType {

    // Field access binds the XML straight to these fields, so the accessors carry no annotations.
    @XmlElement(name = "entity-attribute", required = true)
    protected String entityAttribute;
    @XmlElement(name = "target-field", required = true)
    protected String targetField;

    public String getEntityAttribute() {
	return entityAttribute;
    }

    public void setEntityAttribute(String value) {
	this.entityAttribute = value;
    }

    public String getTargetField() {
	return targetField;
    }

    public void setTargetField(String value) {
	this.targetField = value;
    }
}
