/*
 * Groups the attribute changes of one modify into a single element.
 */
package oracle.iam.asyncwsclient.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The attribute changes of a modify. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Modifications", propOrder = { "modification" })
public class Modifications {
	protected List<Modification> modification;

	// Returns the live list, created empty on first use; each added entry is written as one
	// modification element, in list order.
	public List<Modification> getModification() {
		if (modification == null)
			modification = new ArrayList<Modification>();
		return modification;
	}
}
