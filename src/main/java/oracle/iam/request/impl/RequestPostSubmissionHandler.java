/*
 * Runs after the kernel's CREATE on a request. It fetches the stored request by the id in the
 * orchestration's parameters and passes it to the engine's submitted step, together with the
 * submitted data. If that step throws, the request is moved to the failed stage and the error is
 * rethrown as an event failure, so the kernel sees the event fail. Bulk runs are not supported,
 * and the other callbacks do nothing.
 */
package oracle.iam.request.impl;

import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestData;
import oracle.iam.selfservice.utils.Constants.TrackRequestStatus;

/**
 * The kernel's post-process of CREATE on the Request entity: hands the stored request to its
 * model's post-submission handlers, the approval policies and the execution; a failure there fails
 * the request.
 */
public class RequestPostSubmissionHandler implements PostProcessHandler {

	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		RequestEngine engine = Platform.getBean(RequestEngine.class);
		// submitRequest adds only requestData, so the requestId read here must already have been
		// placed in the parameters earlier in the same orchestration.
		Request request = engine.getRequest((String) orchestration.getParameters().get("requestId"));
		try {
			engine.submitted(request, (RequestData) orchestration.getParameters().get("requestData"));
		} catch (Exception e) {
			// The stage is set before the rethrow, so a failed submission step leaves the stored
			// request in REQUEST_FAILED and not in its earlier stage.
			engine.stage(request, TrackRequestStatus.REQUEST_FAILED);
			throw new EventFailedException(e.getMessage(), e);
		}
		return new EventResult();
	}

	public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		// Requests are created one at a time, so a bulk CREATE on this handler always fails.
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
