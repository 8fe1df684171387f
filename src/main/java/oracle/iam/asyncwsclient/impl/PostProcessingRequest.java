/*
 * Adds a correlation id to the base elements, written after them.
 */
package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A callback that the receiver answers later, quoting the correlation id. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PostProcessingRequest", propOrder = { "correlationID" })
public class PostProcessingRequest extends BasicRequest {
	// Written as a correlationID element; left null, it is omitted, and the answer then has
	// nothing to quote.
	protected String correlationID;

	public String getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}
}
