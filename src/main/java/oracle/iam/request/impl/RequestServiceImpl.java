package oracle.iam.request.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.AccessDeniedException;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestError;
import oracle.iam.request.vo.RequestHistory;
import oracle.iam.request.vo.RequestSearchCriteria;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.selfservice.utils.Constants.TrackRequestStatus;

/**
 * The requests of the server, carried by the request engine. Submitting one runs the kernel's CREATE
 * on the Request entity with the data as parameter "requestData"; the id of the stored request is
 * given back.
 */
public class RequestServiceImpl implements RequestService {

	private static RequestEngine engine() {
		return Platform.getBean(RequestEngine.class);
	}

	private static Request request(String requestId) throws RequestServiceException {
		Request request = engine().getRequest(requestId);
		if (request == null)
			throw new RequestServiceException(requestId);
		return request;
	}

	/** Ends a request that has not ended yet with the stage given. */
	private static void end(String requestId, TrackRequestStatus stage) throws RequestServiceException {
		Request request = request(requestId);
		if (request.getEndDate() != null)
			throw new RequestServiceException(requestId + " " + request.getRequestStage());
		engine().stage(request, stage);
	}

	public String submitRequest(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException {
		if (requestData.getRequestModelName() == null || !engine().getModels().containsKey(requestData.getRequestModelName()))
			throw new InvalidRequestException(requestData.getRequestModelName());
		Orchestration orchestration = new Orchestration("CREATE", true, new EntityOrchestration("Request"));
		orchestration.addParameter("requestData", requestData);
		try {
			Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
		} catch (ValidationFailedException e) {
			if (e.getCause() instanceof InvalidRequestDataException)
				throw (InvalidRequestDataException) e.getCause();
			if (e.getCause() instanceof RequestServiceException)
				throw (RequestServiceException) e.getCause();
			throw new InvalidRequestDataException(e.getMessage(), e);
		} catch (EventFailedException e) {
			if (e.getCause() instanceof RequestServiceException)
				throw (RequestServiceException) e.getCause();
			throw new RequestServiceException(e.getMessage(), e);
		}
		return (String) orchestration.getParameters().get("requestId");
	}

	public void validateRequestData(RequestData requestData) throws InvalidRequestDataException, RequestServiceException {
		engine().validate(requestData);
	}

	public List<String> getTemplateNames() throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public RequestDataSet getRequestDataSet(String requestId, String stageName) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public Request getBasicRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException {
		return request(requestId);
	}

	public List<Request> search(RequestSearchCriteria criteria, Set<String> scope, HashMap<String, Object> hints) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public RequestModel getModel(String modelName) throws RequestServiceException {
		return engine().getModel(modelName);
	}

	public RequestModel getModelForTemplate(String templateName) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public RequestDataSet getRestrictedDataSet(String requestId, String stageName) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<RequestHistory> getRequestHistory(String requestId) throws RequestServiceException {
		return engine().getHistory(request(requestId).getRequestKey());
	}

	public Serializable prePopulate(String templateName, RequestDataSet requestDataSet, RequestData requestData) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public Serializable prePopulate(String templateName, String modelName, RequestDataSet requestDataSet, RequestData requestData) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<String> getModelNames() throws RequestServiceException {
		return new ArrayList<String>(engine().getModels().keySet());
	}

	public List<String> getModelNames(String requestTypeId) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public long getNumberOfRequestsCreatedByUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public long getNumberOfRequestsCreatedForUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<Request> getChildRequests(String parentRequestId) throws RequestServiceException, NoRequestPermissionException {
		throw new UnsupportedOperationException();
	}

	public RequestTemplate getTemplate(String templateName) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public RequestStatusSummary[] getRequestStatusSummary(String requestId) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public long getSearchResultCount(RequestSearchCriteria criteria) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<Beneficiary> getBeneficiaries(String requestId, SearchCriteria criteria, Set<String> scope, HashMap<String, Object> hints) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public Map<String, String> getEntityTypes(long[] beneficiaryKeys, String requestId, String operation, Map hints) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public Map<String, String> getRoles(long[] entityKeys, String processKey, SearchCriteria criteria) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<Beneficiary> getBeneficiariesForEntity(String requestId, long entityKey, Map scope) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public Map<String, List<RequestEntity>> getEntitiesForSelection(long[] requestBeneficiaryKeys, List<String> entityTypes, String requestId, Set<String> scope, Map hints) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<RequestEntity> getEntitiesForSelection(List<String> beneficiaryKeys, String entityType, Set<String> scope, SearchCriteria criteria) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public RequestEntity getEntityDetails(RequestEntity requestEntity, String requestId) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public RequestBeneficiaryEntity getBeneficiaryEntityDetails(RequestBeneficiaryEntity requestBeneficiaryEntity) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public void addRequestComment(String requestId, RequestComment comment) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<RequestComment> getRequestComments(String requestId) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<RequestComment> getRequestComments(String requestId, RequestComment.TYPE commentType) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<RequestComment> getRequestComments(String requestId, String stageName, RequestComment.TYPE commentType) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public void withdrawRequest(String requestId) throws RequestServiceException, AccessDeniedException {
		end(requestId, TrackRequestStatus.REQUEST_WITHDRAWN);
	}

	public void closeRequest(String requestId) throws RequestServiceException, AccessDeniedException {
		end(requestId, TrackRequestStatus.REQUEST_CLOSED);
	}

	public List<Request> getRequestsRaisedForMe(RequestSearchCriteria criteria, Set<String> extragoodies, HashMap<String, Object> hints) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<Request> getRequestsRaisedByMe(RequestSearchCriteria criteria, Set<String> extagoodies, HashMap<String, Object> hints) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public long getNumberOfRequestsRaisedForMe(RequestSearchCriteria criteria) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public long getNumberOfRequestsRaisedByMe(RequestSearchCriteria criteria) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<Request> getRequestsForUser(String userKey, RequestSearchCriteria criteria, HashMap<String, Object> hints) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<String> getRequestStageNames() throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public RequestError getRequestError(String requestId) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public void updateApproverOnlyData(String requestId, List<RequestBeneficiaryEntity> newBenEntities, List<RequestEntity> allEntities) throws RequestServiceException {
		throw new UnsupportedOperationException();
	}

	public List<String> getTemplateNamesForSelf() throws RequestServiceException {
		throw new UnsupportedOperationException();
	}
}
