/*
 * The values of one locale, with the locale as an optional XML attribute that has only a setter.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** The values of an attribute in one locale. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedStrings", propOrder = { "value" })
public class LocalizedStrings {
	protected List<String> value;
	@XmlAttribute
	protected String locale;

	// Created on first access, so it never returns null and values can be added to it directly.
	public List<String> getValue() {
		if (value == null)
			value = new ArrayList<String>();
		return value;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
