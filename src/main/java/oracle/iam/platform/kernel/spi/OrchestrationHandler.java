package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;

/** A handler of a stage that changes data: pre-process, action or post-process. */
public interface OrchestrationHandler extends EventHandler {
	boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration);

	void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration);
}
