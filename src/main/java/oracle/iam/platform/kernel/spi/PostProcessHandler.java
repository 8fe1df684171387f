/*
 * Handler for the post-process stage: like the other stage handlers it returns an EventResult, or
 * a BulkEventResult for a bulk orchestration.
 */
package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

public interface PostProcessHandler extends OrchestrationHandler {
	EventResult execute(long processId, long eventId, Orchestration orchestration);

	BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration);
}
