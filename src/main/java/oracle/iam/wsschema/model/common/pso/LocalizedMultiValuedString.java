/*
 * Values grouped by locale. The SPML service reads only the first value of the first group.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The values of an attribute, by locale. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedMultiValuedString", propOrder = { "values" })
public class LocalizedMultiValuedString {
	protected List<LocalizedStrings> values;

	// Created on first access, so it never returns null.
	public List<LocalizedStrings> getValues() {
		if (values == null)
			values = new ArrayList<LocalizedStrings>();
		return values;
	}
}
