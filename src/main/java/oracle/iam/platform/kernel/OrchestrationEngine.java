package oracle.iam.platform.kernel;

import oracle.iam.platform.kernel.vo.Orchestration;

/** Runs the event handlers of operations on entities. */
public interface OrchestrationEngine {

	/** Runs the orchestration's handlers in stage order; gives the id of its process. */
	long orchestrate(Orchestration orchestration) throws ValidationFailedException;
}
