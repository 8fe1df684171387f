package oracle.iam.sod.eventhandlers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.impl.RequestEngine;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.sod.api.SODCheckService;
import oracle.iam.sod.exception.SODRequestException;
import oracle.iam.sod.impl.SODAsyncTask;
import oracle.iam.sod.impl.__;

/**
 * Pre-process event handler for a submitted access request. It initializes the SoD check related request data and
 * starts the SoD check as an asynchronous task that is executed in the background.
 *
 */
public class InitiateSodCheck implements PreProcessHandler, ConditionalEventHandler {
	String className = getClass().getName();

	// Checks whether SoD check is enabled and is applicable on the
	// Access Request
	public boolean isApplicable(AbstractGenericOrchestration orchestration) {
		String methodName = "isApplicable";
		Object params[] = { className, methodName };
		__.LOGGER.log(Level.FINE, "IAM-4040000", params);
		boolean isApplicable = false;
		String reqId = "";

		// Checks whether SoD is enabled
		SODCheckService sodCheckService = Platform.getService(SODCheckService.class);
		// The per-request check below runs only when SoD checking is enabled globally; otherwise
		// the handler never applies.
		boolean isSodEnabled = sodCheckService.isSODCheckEnabled();
		if (isSodEnabled) {

			// Gets the Request Id of the submitted access Request
			try {
				Request request = getRequest();
				reqId = request.getRequestID();
			} catch (SODRequestException e) {
				params = new Object[] { reqId };
				__.LOGGER.log(Level.WARNING, "IAM-4040024", params);
			}

			// Checks whether SoD is applicable for this access Request
			boolean isSodApplicableForRequest = sodCheckService.isSODCheckApplicableForRequest(reqId);
			if (isSodApplicableForRequest) {
				isApplicable = true;
			}
		} else {
			isApplicable = false;
		}

		params = new Object[] { className, methodName };
		__.LOGGER.log(Level.FINE, "IAM-4040001", params);
		return isApplicable;
	}

	public void initialize(HashMap<String, String> parameters) {

	}

	/**
	 * Handles the request submission event by submitting a task that
	 * initiates the SoD Check. For more details refer
	 * {@link oracle.iam.platform.async.AsyncTask} and {@link SODAsyncTask}
	 */
	public EventResult execute(long processId, long eventId, Orchestration orchestration) {

		// Gets the submitted Request and its details
		String methodName = "execute";
		Object params[] = { className, methodName };
		__.LOGGER.log(Level.FINE, "IAM-4040000", params);
		Request request = null;
		String reqId = "";
		try {
			request = getRequest();
			reqId = request.getRequestID();
		} catch (SODRequestException e1) {
			params = new Object[] { reqId };
			__.LOGGER.log(Level.WARNING, "IAM-4040024", params);
			return null;
		}
		
		// Initializes the Request Beneficiaries dataset
		initializeRequestDataset(request);
		
		// Initiates the SoD Check as an asynchronous task
		params = new Object[] { reqId };
		__.LOGGER.log(Level.INFO, "IAM-4040007", params);
		// The task carries only the request ID; it is handed to AsyncService and this method does
		// not wait for it.
		SODAsyncTask asyncTask = new SODAsyncTask(request.getRequestID());
		AsyncService asyncService = Platform.getService(AsyncService.class);
		asyncService.submit(asyncTask);
		__.LOGGER.log(Level.INFO, "IAM-4040008");

		// Updates the Request Repository with the Event ID and Orchestration ID
		// of the request
		__.LOGGER.log(Level.INFO, "Saving Event ID and Orch ID in Request Respository");
		RequestRepository requestRepository = RequestRepository.getInstance();
		try {
			// Both updates use the request key, not the request ID. A failure here is only logged;
			// the task already submitted keeps running.
			requestRepository.updateRequestEventID(request.getRequestKey(), eventId);
			requestRepository.updateRequestOrchID(request.getRequestKey(), processId);
		} catch (RequestServiceException e) {
			params = new Object[] { e };
			__.LOGGER.log(Level.SEVERE, "IAM-4040002", params);
		}
		// No EventResult is returned; this handler reports nothing back to the orchestration.
		return null;
	}

	/**
	 * Retrieves the Request details for the submitted access Request
	 * @return the basic data of the submitted request
	 * @throws SODRequestException if the request data cannot be retrieved
	 */
	@SuppressWarnings("unchecked")
	private Request getRequest() throws SODRequestException {
		String methodName = "getRequest";
		Object params[] = { className, methodName };
		__.LOGGER.log(Level.FINE, "IAM-4040000", params);
		// The request ID comes from the "requestData" map in the thread's context; every entry's
		// value is cast to String, so a non-String value throws ClassCastException.
		HashMap<String, ContextAware> requestContext = (HashMap) ContextManager
				.getValue("requestData");
		HashMap<String, String> requestParams = null;
		if (requestContext != null) {
			requestParams = new HashMap<String, String>();
			for (String name : requestContext.keySet()) {
				requestParams.put(name, (String) requestContext.get(name).getObjectValue());
			}
		}
		if (requestParams == null) {
			throw new SODRequestException("Request data not found in context", (Throwable) null);
		}
		String reqId = requestParams.get("requestId");
		__.LOGGER.log(Level.INFO, "In InitiateSoDCheck Handler for Request with ID : " + reqId);
		Request request = null;
		RequestService requestService = Platform.getService(RequestService.class);
		try {
			// Both lookup failures are logged and rethrown as SODRequestException so callers
			// handle a single exception type.
			request = requestService.getBasicRequestData(reqId);
		} catch (RequestServiceException e1) {
			params = new Object[] { e1 };
			__.LOGGER.log(Level.SEVERE, "IAM-4040002", params);
			throw new SODRequestException(e1.getMessage(), e1);
		} catch (NoRequestPermissionException e) {
			params = new Object[] { e };
			__.LOGGER.log(Level.SEVERE, "IAM-4040002", params);
			throw new SODRequestException(e.getMessage(), e);
		}
		params = new Object[] { className, methodName };
		__.LOGGER.log(Level.FINE, "IAM-4040001", params);
		return request;
	}

	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {

	}

	/**
	 * Bulk orchestration is not supported; this overload always throws.
	 */
	public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		throw new RuntimeException("method not implemented");
	}

	/**
	 * Initializes the Request Beneficiaries dataset with SoD Check related fields. Initializes SoDCheckStatus to 
	 * "SoD check not initiated" and SoDCheckTimestamp to the current date.
	 * @param request the request whose dataset is initialized
	 */
	private void initializeRequestDataset(Request request) {

		String methodName = "initializeRequestDataset";
		Object params[] = { className, methodName };
		__.LOGGER.log(Level.FINE, "IAM-4040000", params);
		__.LOGGER.log(Level.INFO, "Initializing Request Dataset");

		// Status and timestamp are written together in one update; the timestamp is the time this
		// handler ran.
		RequestBeneficiaryEntityAttribute attr1 = new RequestBeneficiaryEntityAttribute("SoDCheckStatus",
				"SoD check not initiated" , RequestBeneficiaryEntityAttribute.TYPE.String);
		RequestBeneficiaryEntityAttribute attr2 = new RequestBeneficiaryEntityAttribute("SoDCheckTimestamp",
				new Date() , RequestBeneficiaryEntityAttribute.TYPE.Date);

		List<RequestBeneficiaryEntityAttribute> attrList = new ArrayList<RequestBeneficiaryEntityAttribute>();
		attrList.add(attr1);
		attrList.add(attr2);

		RequestEngine reqEngine = RequestEngine.getfeatureEngine();
		try {
			reqEngine.updateRequestBeneficiaryData(request.getRequestKey(), attrList);
		} catch (RequestServiceException e) {
			params = new Object[] { e.getMessage(), e };
			__.LOGGER.log(Level.SEVERE, "IAM-4040022", params);
		}
		// Logged even when the update above failed, since that failure is only logged.
		__.LOGGER.log(Level.INFO, "IAM-4040021");

		// Updating Request Stage and Stage Result
		try {
			RequestEngine.updateRequestStageAndStatus(request.getRequestKey(), "SoD check not initiated");
		} catch (RequestServiceException e) {
			params = new Object[] { e.getMessage(), e };
			__.LOGGER.log(Level.SEVERE, "IAM-4040023", params);
		}
		params = new Object[] { className, methodName };
		__.LOGGER.log(Level.FINE, "IAM-4040001", params);
	}
}
