package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Java class for the parameter-definition-type complex type; the code reads none of its content. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameter-definition-type")
public class ParameterDefinitionType {
}
