package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The data of a message: the new entity (pso), the changes (modifications) and the operational data of plug-ins. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestData", propOrder = { "pso", "modifications", "pluginData" })
public class RequestData {
	protected PSO pso;
	protected Modifications modifications;
	protected PluginData pluginData;

	public PSO getPso() {
		return pso;
	}

	public void setPso(PSO pso) {
		this.pso = pso;
	}

	public Modifications getModifications() {
		return modifications;
	}

	public void setModifications(Modifications modifications) {
		this.modifications = modifications;
	}

	public PluginData getPluginData() {
		return pluginData;
	}

	public void setPluginData(PluginData pluginData) {
		this.pluginData = pluginData;
	}
}
