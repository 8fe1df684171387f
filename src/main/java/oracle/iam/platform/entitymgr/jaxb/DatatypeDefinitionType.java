package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Java class for the datatype-definition-type complex type; the code reads none of its content. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "datatype-definition-type")
public class DatatypeDefinitionType {
}
