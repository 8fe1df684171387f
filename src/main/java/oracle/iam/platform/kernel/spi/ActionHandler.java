package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/** The action of an operation; its result is an EventResult or a ContextAware value. */
public interface ActionHandler extends OrchestrationHandler {
	Object execute(long processId, long eventId, Orchestration orchestration);

	BulkResult execute(long processId, long eventId, BulkOrchestration orchestration);
}
