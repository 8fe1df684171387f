package oracle.iam.platform.kernel;

import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/** Runs the event handlers of operations on entities. */
public interface OrchestrationEngine {

	/** Runs the orchestration's handlers in stage order; gives the id of its process. */
	long orchestrate(Orchestration orchestration) throws ValidationFailedException;

	/** The same for an operation on several entities; gives the result of its action stage. */
	BulkResult orchestrate(BulkOrchestration orchestration) throws ValidationFailedException;

	// The state of a process, and the result that a post-process handler reports itself
	/** Every orchestration is a process of its own here: none has a parent process. */
	ProcessState getProcessState(long processId);

	/**
	 * Ends the event of a post-process handler that returned no result, with the result's warnings;
	 * until then the event stays PENDING (e.g. while a callback awaits its answer).
	 */
	void setEventResult(long processId, long eventId, EventResult result);
}
