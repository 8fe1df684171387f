/*
 * Storage contract for callback invocation records; CallbackHelper.handlePostProcessResult calls
 * addCallbackResult, then getPendingResults for the same orchestration and event, and only when
 * that list is empty reads getResults to turn each FAILURE into an event warning.
 */
package oracle.iam.callbacks.dao;

import java.util.List;

import oracle.iam.callbacks.common.NoSuchCallbackException;
import oracle.iam.callbacks.exception.CallbackException;
import oracle.iam.callbacks.vo.CallbackInvocationResult;

/** The records of the callbacks invoked for orchestration events, and their results. */
public interface CallbackResultDAO {
	long storeCallbackInvocation(long orchProcessID, long eventID, String requestID, String extID, String callbackName) throws CallbackException;

	long storeCallbackInvocation(long orchProcessID, long eventID, String requestID, String extID, String callbackName, String result, String error)
			throws CallbackException;

	void addExternalMsgId(long correlationId, String extID) throws CallbackException, NoSuchCallbackException;

	/**
	 * CallbackHelper passes status SUCCESS or FAILURE here and later compares the stored result
	 * with FAILURE ignoring case.
	 */
	void addCallbackResult(long correlationId, String status, String error) throws CallbackException, NoSuchCallbackException;

	void changeCallbackResult(long correlationId, String status, String error) throws CallbackException, NoSuchCallbackException;

	List<CallbackInvocationResult> getResults(long processID, long eventID) throws CallbackException;

	List<CallbackInvocationResult> getPendingResults(long processID, long eventID) throws CallbackException;

	List<CallbackInvocationResult> getResultsForRequest(String reqID) throws CallbackException;

	List<CallbackInvocationResult> getFailedResultsForRequest(String reqID) throws CallbackException;

	List<CallbackInvocationResult> getResultsForExternalMsgId(String msgID) throws CallbackException;

	/**
	 * Unlike every other method of this interface, declares no checked exception.
	 */
	CallbackInvocationResult getResult(long correlationID);
}
