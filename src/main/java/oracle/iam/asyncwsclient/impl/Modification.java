/*
 * Describes one attribute change as a path, a mode and three typed value lists. Each list entry
 * becomes one repeated element named after its field, so two strings give two string elements.
 */
package oracle.iam.asyncwsclient.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/** One attribute change: the attribute (path), the mode and the values, as strings, numbers or date-times. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Modification", propOrder = { "path", "mode", "string", "number", "dateTime" })
public class Modification {
	protected String path;
	protected Mode mode;
	protected List<LocalizedString> string;
	// Numbers are kept as text, so each value goes out exactly as set.
	protected List<String> number;
	@XmlSchemaType(name = "dateTime")
	protected List<XMLGregorianCalendar> dateTime;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	// The three list getters create an empty list on first use and return it live. Values are
	// added to that list, since there are no setters, and an empty list writes no elements.
	public List<LocalizedString> getString() {
		if (string == null)
			string = new ArrayList<LocalizedString>();
		return string;
	}

	public List<String> getNumber() {
		if (number == null)
			number = new ArrayList<String>();
		return number;
	}

	public List<XMLGregorianCalendar> getDateTime() {
		if (dateTime == null)
			dateTime = new ArrayList<XMLGregorianCalendar>();
		return dateTime;
	}
}
