package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** How a modification changes the attribute's values. */
@XmlType(name = "Mode")
@XmlEnum
public enum Mode {
	ADD, REPLACE, DELETE
}
