/*
 * Maps one string onto an element whose text is the value and whose locale attribute is optional.
 */
package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** A string value, in a locale where it has one. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedString")
public class LocalizedString {
	@XmlValue
	protected String value;
	/**
	 * Left null, the attribute is omitted, so inside a Modification the element is written as
	 * string with text Smith; set to en, the same element also carries locale="en".
	 */
	@XmlAttribute
	protected String locale;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
