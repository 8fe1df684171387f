/*
 * Holds the targets named in a list-targets response as repeated child elements, after the
 * inherited status and messages.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The targets of the service. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListTargetsResponseType", propOrder = { "target" })
public class ListTargetsResponseType extends ResponseType {
	protected List<TargetType> target;

	public List<TargetType> getTarget() {
		// Created on first read, so callers add to the live list and never get null.
		if (target == null)
			target = new ArrayList<TargetType>();
		return target;
	}
}
