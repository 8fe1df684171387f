package oracle.iam.request.plugins.orchestration;

import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;

/** Builds the kernel's orchestration that carries out an approved request of its model. */
public abstract class RequestOrchestration {
	public abstract Orchestration createOrchestration(Request request, long contextId) throws RequestServiceException;
}
