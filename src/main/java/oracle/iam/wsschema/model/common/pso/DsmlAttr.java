/*
 * A JAXB bean holding a named attribute. The name is a required XML attribute, and each value is a
 * repeated child element.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** A further attribute by its name, with its values. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DsmlAttr", propOrder = { "value" })
public class DsmlAttr {
	protected List<String> value;
	@XmlAttribute(required = true)
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Created on first access, so it never returns null and callers add values to it directly.
	public List<String> getValue() {
		if (value == null)
			value = new ArrayList<String>();
		return value;
	}
}
