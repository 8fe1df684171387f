package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An operation on several entities of a type: the target names them all (getAllEntityId), with the
 * parameters common to all and, where given, one map of parameters per entity in the same order.
 */
public class BulkOrchestration extends AbstractGenericOrchestration {
	private static final long serialVersionUID = 1L;
	private HashMap<String, Serializable>[] bulkParameters;

	public BulkOrchestration(String operation, boolean sync, OrchestrationTarget target) {
		super(operation, sync, target);
	}

	public HashMap<String, Serializable>[] getBulkParameters() {
		return bulkParameters;
	}

	public void setBulkParameters(HashMap<String, Serializable>[] bulkParameters) {
		this.bulkParameters = bulkParameters;
	}
}
