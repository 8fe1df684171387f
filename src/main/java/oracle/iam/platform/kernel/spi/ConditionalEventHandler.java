package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;

/** A handler that the kernel runs only where it says it applies. */
public interface ConditionalEventHandler {
	boolean isApplicable(AbstractGenericOrchestration orchestration);
}
