/*
 * JAXB binding for the schema type TransformationSourceType with field access; it declares no
 * fields.
 */
package oracle.iam.reconciliation.reconconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransformationSourceType")
public class TransformationSourceType {
}
