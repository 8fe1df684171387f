package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** Java class for field-definition-type: a field of the store (a column, an LDAP attribute) and its data type. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "field-definition-type")
public class FieldDefinitionType {

    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute
    protected String type;

    public String getName() {
	return name;
    }

    public void setName(String value) {
	this.name = value;
    }

    public String getType() {
	return type;
    }

    public void setType(String value) {
	this.type = value;
    }
}
