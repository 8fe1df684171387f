/*
 * Declares the context-carrying form of the request operations. Each method has an x suffix, the
 * parameters of the like-named RequestService method, and one more trailing String context.
 * Collections are raw types, so results such as the List from searchx carry no element type and
 * callers must cast. The context parameter matches what ApprovalPolicyServiceDelegate builds with
 * ContextManager.wrapContext() for its own extended interface.
 */
package oracle.iam.request.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestError;
import oracle.iam.request.vo.RequestSearchCriteria;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;

/**
 * Both abstract modifiers are implicit for an interface and its methods, so they change nothing.
 */
public abstract interface RequestServiceExtended {

	
  /**
   * Takes the same inputs as RequestService.search plus the context, but scope and hints are a raw
   * Set and HashMap, so any element types compile.
   */
  public abstract List searchx(RequestSearchCriteria criteria, Set scope, HashMap hints, String context)
      throws RequestServiceException;
  
  /**
   * Returns a primitive long, so a null result is not possible; the context string is the only
   * addition to the RequestService signature.
   */
  public abstract long getNumberOfRequestsCreatedByUserx(long userKey, RequestSearchCriteria criteria, String context)
      throws RequestServiceException;
  
  /**
   * The three getRequestCommentsx overloads mirror the three getRequestComments ones, and the
   * compiler picks one by the parameter types before the trailing context.
   */
  public abstract List getRequestCommentsx(String requestId, String context)
      throws RequestServiceException;
  
  public abstract List getRequestCommentsx(String requestId, RequestComment.TYPE commentType, String context)
      throws RequestServiceException;
  
  /**
   * The three String parameters here (requestId, stageName and context) are told apart only by
   * position, so swapping them still compiles.
   */
  public abstract List getRequestCommentsx(String requestId, String stageName, RequestComment.TYPE commentType, String context)
      throws RequestServiceException;
  
  public abstract void closeRequestx(String requestId, String context)
      throws RequestServiceException, AccessDeniedException;
  
  public abstract void addRequestCommentx(String requestId, RequestComment comment, String context)
      throws RequestServiceException;
  
  public abstract List getRequestHistoryx(String requestId, String context)
      throws RequestServiceException;
  
  public abstract long getNumberOfRequestsCreatedForUserx(long userKey, RequestSearchCriteria criteria, String context)
      throws RequestServiceException;
  
  /**
   * The two prePopulatex overloads differ only in the extra modelName String, so the argument
   * count selects which one runs.
   */
  public abstract Serializable prePopulatex(String templateName, RequestDataSet requestDataSet, RequestData requestData, String context)
      throws RequestServiceException;
  
  public abstract Serializable prePopulatex(String templateName, String modelName, RequestDataSet requestDataSet, RequestData requestData, String context)
      throws RequestServiceException;
  
  public abstract RequestTemplate getTemplatex(String templateName, String context)
      throws RequestServiceException;
  
  /**
   * Returns a raw Map where RequestService.getRoles returns Map<String, String>, so casts on the
   * result are unchecked.
   */
  public abstract Map getRolesx(long[] entityKeys, String processKey, SearchCriteria criteria, String context)
      throws RequestServiceException;
  
  public abstract RequestDataSet getRequestDataSetx(String requestId, String stageName, String context)
      throws RequestServiceException;
  
  public abstract List getModelNamesx(String context)
      throws RequestServiceException;
  
  /**
   * The one-argument overload takes only the context, so a single String passed there is read as
   * context, not as a request type id; this two-argument form carries the request type id first.
   */
  public abstract List getModelNamesx(String requestTypeId, String context)
      throws RequestServiceException;
  
  public abstract RequestEntity getEntityDetailsx(RequestEntity requestEntity, String requestId, String context)
      throws RequestServiceException;
  
  public abstract RequestDataSet getRestrictedDataSetx(String requestId, String stageName, String context)
      throws RequestServiceException;
  
  public abstract List getRequestStageNamesx(String context)
      throws RequestServiceException;
  
  public abstract RequestModel getModelx(String modelName, String context)
      throws RequestServiceException;
  
  public abstract List getTemplateNamesForSelfx(String context)
      throws RequestServiceException;
  
  public abstract List getTemplateNamesx(String context)
      throws RequestServiceException;
  
  public abstract List getBeneficiariesx(String requestId, SearchCriteria criteria, Set scope, HashMap hints, String context)
      throws RequestServiceException;
  
  public abstract Map getEntityTypesx(long[] beneficiaryKeys, String requestId, String operation, Map hints, String context)
      throws RequestServiceException;
  
  /**
   * The array-and-list overload returns a raw Map and the list-of-keys overload below returns a
   * raw List, matching the two getEntitiesForSelection forms.
   */
  public abstract Map getEntitiesForSelectionx(long[] requestBeneficiaryKeys, List entityTypes, String requestId, Set scope, Map hints, String context)
      throws RequestServiceException;
  
  public abstract List getEntitiesForSelectionx(List beneficiaryKeys, String entityType, Set scope, SearchCriteria criteria, String context)
      throws RequestServiceException;
  
  /**
   * Declares the same five checked exceptions as submitRequest, so a caller using either interface
   * handles the same failures.
   */
  public abstract String submitRequestx(RequestData requestData, String context)
      throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;
  
  public abstract Request getBasicRequestDatax(String requestId, String context)
      throws RequestServiceException, NoRequestPermissionException;
  
  public abstract List getBeneficiariesForEntityx(String requestId, long entityKey, Map scope, String context)
      throws RequestServiceException;
  
  public abstract void withdrawRequestx(String requestId, String context)
      throws RequestServiceException, AccessDeniedException;
  
  public abstract List getChildRequestsx(String parentRequestId, String context)
      throws RequestServiceException, NoRequestPermissionException;
  
  public abstract RequestBeneficiaryEntity getBeneficiaryEntityDetailsx(RequestBeneficiaryEntity requestBeneficiaryEntity, String context)
      throws RequestServiceException;
  
  public abstract RequestError getRequestErrorx(String requestId, String context)
      throws RequestServiceException;
  
  /**
   * Keeps the same two exceptions as validateRequestData; the void return means success is only
   * the absence of an exception.
   */
  public abstract void validateRequestDatax(RequestData requestData, String context)
      throws InvalidRequestDataException, RequestServiceException;
  
  public abstract RequestModel getModelForTemplatex(String templateName, String context)
      throws RequestServiceException;
  
  /**
   * Returns a typed array, the only collection result in this interface that keeps its element
   * type.
   */
  public abstract RequestStatusSummary[] getRequestStatusSummaryx(String requestId, String context)
      throws RequestServiceException;
  
  public abstract long getSearchResultCountx(RequestSearchCriteria criteria, String context)
      throws RequestServiceException;
  
  /**
   * The extraGoodies Set takes the place of the scope set in searchx.
   */
  public abstract List getRequestsRaisedByMex(RequestSearchCriteria criteria, Set extraGoodies, HashMap hints, String context)
      throws RequestServiceException;
  
  public abstract List getRequestsRaisedForMex(RequestSearchCriteria criteria, Set extraGoodies, HashMap hints, String context)
      throws RequestServiceException;
  
  public abstract long getNumberOfRequestsRaisedByMex(RequestSearchCriteria criteria, String context)
      throws RequestServiceException;
  
  public abstract long getNumberOfRequestsRaisedForMex(RequestSearchCriteria criteria, String context)
      throws RequestServiceException;
  
  /**
   * userKey is a String here, while the count methods above take a long userKey.
   */
  public abstract List getRequestsForUserx(String userKey, RequestSearchCriteria criteria, HashMap hints, String context)
      throws RequestServiceException;
  
  /**
   * Both entity lists are raw, so the compiler does not check the element type of either list.
   */
  public abstract void updateApproverOnlyDatax(String requestId, List newBenEntities, List allEntities,String context)
      throws RequestServiceException;
}
