package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** The approval of a request. */
@XmlType(name = "Approval")
@XmlEnum
public enum Approval {
	APPROVED, REJECTED, ABORTED
}
