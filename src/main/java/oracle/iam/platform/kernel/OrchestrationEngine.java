package oracle.iam.platform.kernel;

import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/** Runs the event handlers of operations on entities. */
public interface OrchestrationEngine {

	/** Runs the orchestration's handlers in stage order; gives the id of its process. */
	long orchestrate(Orchestration orchestration) throws ValidationFailedException;

	/** The same for an operation on several entities; gives the result of its action stage. */
	BulkResult orchestrate(BulkOrchestration orchestration) throws ValidationFailedException;
}
