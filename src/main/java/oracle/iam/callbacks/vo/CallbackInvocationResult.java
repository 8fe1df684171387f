/*
 * Serializable record bean read back from CallbackResultDAO; CallbackHelper uses its orchestration
 * and event ids to reach the other callbacks of the same event, and its result, callback name and
 * error code to build event warnings.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * The record of one callback invoked for an orchestration event (table CALLBACK_INVOCATION_RESULT):
 * its correlation id, the callback (its receiver URL), the request, the receiver's message id, and
 * its result (null while pending) with the error.
 */
public class CallbackInvocationResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * CallbackHelper passes this id to addCallbackResult to address the record.
	 */
	private long correlationId;
	private String callbackName;
	private long orchestrationId;
	private long eventId;
	private String requestId;
	private String externalMsgId;
	/**
	 * CallbackHelper writes SUCCESS or FAILURE and tests for FAILURE ignoring case, so any other
	 * value, null included, counts as not failed.
	 */
	private String result;
	/**
	 * Joined after the callback name and a colon in the warning, e.g. callback cb with error code
	 * E1 gives cb:E1.
	 */
	private String errorCode;
	/**
	 * This class has setters but no getters for the three dates.
	 */
	private Date resultOn;
	private Date cirCreate;
	private Date cirUpdate;

	public long getCorrelationId() {
		return correlationId;
	}

	public String getCallbackName() {
		return callbackName;
	}

	public void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}

	public long getOrchestrationId() {
		return orchestrationId;
	}

	public void setOrchestrationId(long orchestrationId) {
		this.orchestrationId = orchestrationId;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getExternalMsgId() {
		return externalMsgId;
	}

	public void setExternalMsgId(String externalMsgId) {
		this.externalMsgId = externalMsgId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setResultOn(Date resultOn) {
		this.resultOn = resultOn;
	}

	public void setCirCreate(Date cirCreate) {
		this.cirCreate = cirCreate;
	}

	public void setCirUpdate(Date cirUpdate) {
		this.cirUpdate = cirUpdate;
	}
}
