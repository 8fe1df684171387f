package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/** The kind of entity that a message is about, by its value in the messages. */
@XmlType(name = "Target")
@XmlEnum
public enum Target {
	@XmlEnumValue("Identity")
	IDENTITY("Identity"),
	@XmlEnumValue("Role")
	ROLE("Role");

	private final String value;

	Target(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
