/*
 * JAXB binding for the schema type ReconAttrlistType with field access; it declares no fields.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReconAttrlistType")
public class ReconAttrlistType {
}
