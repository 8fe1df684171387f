/*
 * Holds what single and bulk orchestrations share: the operation, sync flag and target are fixed
 * at construction, while the parameters and inter-event data can change afterwards.
 */
package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.HashMap;

/** The common base of the single and bulk orchestrations: an operation on a target with its parameters. */
public abstract class AbstractGenericOrchestration implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String operation;
	private final boolean sync;
	private final OrchestrationTarget target;
	/**
	 * Created once and returned as is by getParameters, so changes made through either accessor
	 * reach this same map; adding a name that is already present replaces its value.
	 */
	private final HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
	/**
	 * Stays null until setInterEventData is called, and the setter stores the given map itself.
	 */
	private HashMap<String, Serializable> interEventData;

	protected AbstractGenericOrchestration(String operation, boolean sync, OrchestrationTarget target) {
		this.operation = operation;
		this.sync = sync;
		this.target = target;
	}

	public String getOperation() {
		return operation;
	}

	public OrchestrationTarget getTarget() {
		return target;
	}

	public boolean isSync() {
		return sync;
	}

	public HashMap<String, Serializable> getParameters() {
		return parameters;
	}

	public void addParameter(String name, Serializable value) {
		parameters.put(name, value);
	}

	public HashMap<String, Serializable> getInterEventData() {
		return interEventData;
	}

	public void setInterEventData(HashMap<String, Serializable> interEventData) {
		this.interEventData = interEventData;
	}
}
