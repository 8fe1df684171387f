package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** Java class for relation-entity-type: the entity type at one side of a relation. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relation-entity-type", propOrder = { "value" })
public class RelationEntityType {

    @XmlValue
    protected String value;

    public String getValue() {
	return value;
    }
}
