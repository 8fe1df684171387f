/*
 * Carries plug-in data as one text element.
 */
package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Operational data that plug-ins pass on to the receivers. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginData", propOrder = { "operationalData" })
public class PluginData {
	// Set only; any structure inside the string is sent as escaped text, not as XML.
	protected String operationalData;

	public void setOperationalData(String operationalData) {
		this.operationalData = operationalData;
	}
}
