package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An operation on a target with its parameters. The kernel runs every orchestration in the caller's
 * thread, whatever the sync flag says. One bound to a context id has the caller's context saved
 * under that id.
 */
public class Orchestration extends AbstractGenericOrchestration {
	private static final long serialVersionUID = 1L;
	private final String operation;
	private final OrchestrationTarget target;
	private final long contextId;
	private final HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
	private HashMap<String, Serializable> interEventData;

	public Orchestration(String operation, boolean sync, OrchestrationTarget target) {
		this(operation, sync, target, 0);
	}

	public Orchestration(String operation, boolean sync, OrchestrationTarget target, long contextId) {
		this.operation = operation;
		this.target = target;
		this.contextId = contextId;
	}

	public String getOperation() {
		return operation;
	}

	public OrchestrationTarget getTarget() {
		return target;
	}

	public long getContextId() {
		return contextId;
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
