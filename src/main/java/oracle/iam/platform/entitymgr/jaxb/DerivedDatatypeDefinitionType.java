package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Java class for the derived-datatype-definition-type complex type; the code reads none of its content. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "derived-datatype-definition-type")
public class DerivedDatatypeDefinitionType {

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parameters {

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parameter {
	}
    }
}
