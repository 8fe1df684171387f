package oracle.iam.sod.eventhandlers;

import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Post-process of the kernel's CREATE on Request, ahead of the request engine's: once the request is
 * stored, it runs the kernel's SUBMIT on that request, with the request in the context value
 * "requestData" (requestId, requestKey), so that the pre-process handlers of the submission (the SoD
 * check) see it.
 */
public class RequestSubmittedHandler implements PostProcessHandler {

	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		String requestId = (String) orchestration.getParameters().get("requestId");
		HashMap<String, ContextAware> requestData = new HashMap<String, ContextAware>();
		requestData.put("requestId", new ContextAwareString(requestId));
		requestData.put("requestKey", new ContextAwareString(String.valueOf(orchestration.getParameters().get("requestKey"))));
		Object previous = ContextManager.getValue("requestData");
		ContextManager.setValue("requestData", requestData);
		try {
			Platform.getService(OrchestrationEngine.class).orchestrate(new Orchestration("SUBMIT", false, new EntityOrchestration("Request", requestId)));
		} catch (Exception e) {
			throw new EventFailedException(e.getMessage(), e);
		} finally {
			ContextManager.setValue("requestData", previous);
		}
		return new EventResult();
	}

	public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		throw new UnsupportedOperationException();
	}

	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
	}

	public void initialize(HashMap<String, String> parameters) {
	}
}
