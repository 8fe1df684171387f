/*
 * Validates and stores a submitted request for the platform's orchestration kernel. Both
 * single-orchestration methods read the same "requestData" parameter and pass it to the
 * RequestEngine bean. execute then writes the stored request's id and key back into the
 * orchestration's parameters. Bulk orchestrations are rejected, and cancel and compensate do
 * nothing.
 */
package oracle.iam.request.impl;

import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestData;

/**
 * The kernel's validation and action of CREATE on the Request entity, whose parameter "requestData"
 * is the data submitted: it validates the data by the model's validators and stores the request (its
 * id and key go into the parameters "requestId" and "requestKey").
 */
public class RequestSubmissionHandler implements ValidationHandler, ActionHandler {

	/**
	 * Looked up on every call instead of kept in a field, so the handler holds no state of its
	 * own.
	 */
	private static RequestEngine engine() {
		return Platform.getBean(RequestEngine.class);
	}

	public void validate(long processId, long eventId, Orchestration orchestration) throws ValidationFailedException {
		try {
			engine().validate((RequestData) orchestration.getParameters().get("requestData"));
		} catch (Exception e) {
			// Any failure becomes a validation failure with the same message, including the
			// ClassCastException thrown when "requestData" is not a RequestData.
			throw new ValidationFailedException(e.getMessage(), e);
		}
	}

	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		// Unlike validate, execute does not catch failures from store, so they propagate
		// unwrapped.
		Request request = engine().store((RequestData) orchestration.getParameters().get("requestData"));
		orchestration.addParameter("requestId", request.getRequestID());
		orchestration.addParameter("requestKey", request.getRequestKey());
		return new EventResult();
	}

	public void validate(long processId, long eventId, BulkOrchestration orchestration) {
		throw new UnsupportedOperationException();
	}

	public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Declines cancellation.
	 */
	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
	}

	public void initialize(HashMap<String, String> parameters) {
	}
}
