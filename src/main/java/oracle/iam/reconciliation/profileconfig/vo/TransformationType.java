package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A binding type of this package's documents; it carries no fields of its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransformationType")
public class TransformationType {

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Parameter {
	}
}
