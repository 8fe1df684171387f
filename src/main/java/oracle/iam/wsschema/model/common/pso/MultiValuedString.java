/*
 * A plain list of string values, bound as repeated elements and created on first access.
 */
package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiValuedString", propOrder = { "value" })
public class MultiValuedString {
	protected List<String> value;

	// Never returns null. An absent element reads as an empty list.
	public List<String> getValue() {
		if (value == null)
			value = new ArrayList<String>();
		return value;
	}
}
