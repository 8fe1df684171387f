/*
 * Declares the request operations offered to clients. These cover submitting and validating
 * request data, reading templates, models and data sets, and searching and counting requests. They
 * also cover listing beneficiaries and entities for selection, and managing comments, withdrawal
 * and closure. Every method declares RequestServiceException, and some add narrower checked
 * exceptions for invalid data, missing permission or denied access.
 */
package oracle.iam.request.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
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

/**
 * Results use generic collection types, while RequestServiceExtended declares the same operations
 * with raw types and a trailing context string.
 */
@Service
public interface RequestService
{
	/**
	 * Declares five checked exceptions, including separate bulk-add failures for beneficiaries and
	 * for entities.
	 */
	public String submitRequest(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;

	/**
	 * Checks data without submitting it; the void return means the outcome is shown only by
	 * whether it throws.
	 */
	public void validateRequestData(RequestData requestData) throws InvalidRequestDataException, RequestServiceException;

	public List<String> getTemplateNames() throws RequestServiceException;

	public RequestDataSet getRequestDataSet(String requestId, String stageName) throws RequestServiceException;

	public Request getBasicRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException;

	/**
	 * The scope set and hints map go along with the criteria; hints is typed as HashMap, not Map,
	 * so callers must pass that class or a subclass.
	 */
	public List<Request> search(RequestSearchCriteria criteria, Set<String> scope, HashMap<String, Object> hints) throws RequestServiceException;

	public RequestModel getModel(String modelName) throws RequestServiceException;

	public RequestModel getModelForTemplate(String templateName) throws RequestServiceException;

	public RequestDataSet getRestrictedDataSet(String requestId, String stageName) throws RequestServiceException;

	public List<RequestHistory> getRequestHistory(String requestId) throws RequestServiceException;

	/**
	 * Two overloads: this one takes only a template name, the next adds a model name, and both
	 * return a Serializable whose concrete type the signature leaves open.
	 */
	public Serializable prePopulate(String templateName, RequestDataSet requestDataSet, RequestData requestData) throws RequestServiceException;

	public Serializable prePopulate(String templateName, String modelName, RequestDataSet requestDataSet, RequestData requestData) throws RequestServiceException;

	public List<String> getModelNames() throws RequestServiceException;

	public List<String> getModelNames(String requestTypeId) throws RequestServiceException;

	/**
	 * Takes the user key as a long, while getRequestsForUser takes it as a String, so callers
	 * convert between the two forms.
	 */
	public long getNumberOfRequestsCreatedByUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException;

	public long getNumberOfRequestsCreatedForUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException;

	/**
	 * Also declares NoRequestPermissionException, as getBasicRequestData does.
	 */
	public List<Request> getChildRequests(String parentRequestId)  throws RequestServiceException, NoRequestPermissionException;

	public RequestTemplate getTemplate(String templateName) throws RequestServiceException;

	/**
	 * Returns an array rather than a List, unlike the other multi-value reads here.
	 */
	public RequestStatusSummary[] getRequestStatusSummary(String requestId) throws RequestServiceException;

	public long getSearchResultCount(RequestSearchCriteria criteria) throws RequestServiceException;

	public List<Beneficiary> getBeneficiaries(String requestId, SearchCriteria criteria, Set<String> scope, HashMap<String, Object> hints) throws RequestServiceException;

	/**
	 * Beneficiary keys are a primitive long array and hints is a raw Map, so the compiler checks
	 * no key or value types in hints.
	 */
	public Map<String, String> getEntityTypes(long[] beneficiaryKeys, String requestId, String operation, Map hints) throws RequestServiceException;

	public Map<String, String> getRoles(long[] entityKeys, String processKey, SearchCriteria criteria) throws RequestServiceException;

	public List<Beneficiary> getBeneficiariesForEntity(String requestId, long entityKey, Map scope) throws RequestServiceException;

	/**
	 * Two overloads. This one takes request-beneficiary keys as longs plus several entity types,
	 * and groups the results in a map keyed by String. The next takes beneficiary keys as Strings,
	 * one entity type and search criteria, and returns a flat list.
	 */
	public Map<String, List<RequestEntity>> getEntitiesForSelection(long[] requestBeneficiaryKeys, List<String> entityTypes, String requestId, Set<String> scope, Map hints) throws RequestServiceException;

	public List<RequestEntity> getEntitiesForSelection(List<String> beneficiaryKeys, String entityType, Set<String> scope, SearchCriteria criteria) throws RequestServiceException;

	public RequestEntity getEntityDetails(RequestEntity requestEntity, String requestId) throws RequestServiceException;

	public RequestBeneficiaryEntity getBeneficiaryEntityDetails(RequestBeneficiaryEntity requestBeneficiaryEntity) throws RequestServiceException;

	public void addRequestComment(String requestId, RequestComment comment) throws RequestServiceException;

	public List<RequestComment> getRequestComments(String requestId) throws RequestServiceException;

	/**
	 * The three getRequestComments overloads add parameters step by step: request id only, then a
	 * comment type, then a stage name as well.
	 */
	public List<RequestComment> getRequestComments(String requestId, RequestComment.TYPE commentType) throws RequestServiceException;

	public List<RequestComment> getRequestComments(String requestId, String stageName, RequestComment.TYPE commentType) throws RequestServiceException;

	/**
	 * Withdraw and close return nothing and signal refusal through AccessDeniedException in
	 * addition to the service exception.
	 */
	public void withdrawRequest(String requestId) throws RequestServiceException, AccessDeniedException;

	public void closeRequest(String requestId) throws RequestServiceException, AccessDeniedException;

	/**
	 * The Set parameter is named extragoodies here and extagoodies in getRequestsRaisedByMe; it
	 * sits where search has its scope set.
	 */
	public List<Request> getRequestsRaisedForMe(RequestSearchCriteria criteria, Set<String> extragoodies, HashMap<String, Object> hints) throws RequestServiceException;

	public List<Request> getRequestsRaisedByMe(RequestSearchCriteria criteria, Set<String> extagoodies, HashMap<String, Object> hints) throws RequestServiceException;

	public long getNumberOfRequestsRaisedForMe(RequestSearchCriteria criteria) throws RequestServiceException;

	public long getNumberOfRequestsRaisedByMe(RequestSearchCriteria criteria) throws RequestServiceException;

	public List<Request> getRequestsForUser(String userKey, RequestSearchCriteria criteria, HashMap<String, Object> hints) throws RequestServiceException;

	public List<String> getRequestStageNames() throws RequestServiceException;

	public RequestError getRequestError(String requestId) throws RequestServiceException;

	/**
	 * Takes the new beneficiary entities and the full entity list as two separate lists.
	 */
	public void updateApproverOnlyData(String requestId, List<RequestBeneficiaryEntity> newBenEntities, List<RequestEntity> allEntities) throws RequestServiceException;

	public List<String> getTemplateNamesForSelf() throws RequestServiceException;
}
