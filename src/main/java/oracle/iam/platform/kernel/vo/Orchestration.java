package oracle.iam.platform.kernel.vo;

/**
 * An operation on a target with its parameters. The kernel runs every orchestration in the caller's
 * thread, whatever the sync flag says. One bound to a context id has the caller's context saved
 * under that id.
 */
public class Orchestration extends AbstractGenericOrchestration {
	private static final long serialVersionUID = 1L;
	private final long contextId;

	public Orchestration(String operation, boolean sync, OrchestrationTarget target) {
		this(operation, sync, target, 0);
	}

	public Orchestration(String operation, boolean sync, OrchestrationTarget target, long contextId) {
		super(operation, sync, target);
		this.contextId = contextId;
	}

	public long getContextId() {
		return contextId;
	}

	public void deleteParameter(String name) {
		getParameters().remove(name);
	}
}
