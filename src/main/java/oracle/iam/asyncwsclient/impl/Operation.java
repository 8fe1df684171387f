package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** The operation that a message reports. */
@XmlType(name = "Operation")
@XmlEnum
public enum Operation {
	ADD, MODIFY, DELETE, SUSPEND, RESUME
}
