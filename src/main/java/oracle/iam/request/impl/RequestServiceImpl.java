/*
 * Answers the request service mostly by reading the request engine's stored requests and filtering
 * them, plus a few direct SQL reads and writes on the operational data source. Most public methods
 * first resolve the id through request(), which throws when the engine has no such request. They
 * then narrow the lists they get back, such as beneficiaries or entities, with removeIf. Only
 * submission goes through the kernel: it checks the model name, runs the orchestration and maps
 * kernel exceptions back to the service's own. Withdrawing and closing both go through end(),
 * which refuses a request that already has an end date.
 */
package oracle.iam.request.impl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.vo.Entity;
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
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.request.vo.RequestError;
import oracle.iam.request.vo.RequestHistory;
import oracle.iam.request.vo.RequestSearchCriteria;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.selfservice.utils.Constants.TrackRequestStatus;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The requests of the server, carried by the request engine. Submitting one runs the kernel's CREATE
 * on the Request entity with the data as parameter "requestData"; the id of the stored request is
 * given back. Requests are found among the stored ones by their stage, requester (the login of the
 * context user) and beneficiaries (user keys); comments are kept in REQUEST_COMMENT. Templates are
 * entries of the request models; the data set of a model is the attributes of its entity's definition,
 * and the other entities (users, roles, selectable entities) are read through the entity manager.
 */
public class RequestServiceImpl implements RequestService {

	/**
	 * The class keeps no fields, so every helper fetches the engine bean from the platform on each
	 * call.
	 */
	private static RequestEngine engine() {
		return Platform.getBean(RequestEngine.class);
	}

	/**
	 * Turns the engine's null for an unknown id into a RequestServiceException whose message is
	 * the id, so no caller below ever sees a null request.
	 */
	private static Request request(String requestId) throws RequestServiceException {
		Request request = engine().getRequest(requestId);
		if (request == null)
			throw new RequestServiceException(requestId);
		return request;
	}

	/** Ends a request that has not ended yet with the stage given. */
	private static void end(String requestId, TrackRequestStatus stage) throws RequestServiceException {
		Request request = request(requestId);
		// An end date means the request has already finished; the message joins the id and the
		// current stage with a space.
		if (request.getEndDate() != null)
			throw new RequestServiceException(requestId + " " + request.getRequestStage());
		engine().stage(request, stage);
	}

	/**
	 * Builds a new template over the platform's operational data source on each call; all SQL in
	 * this class goes through it.
	 */
	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(Platform.getOperationalDS());
	}

	/** The stored requests of the stage that the criteria name (without one: of any stage) that pass the test. */
	private static List<Request> find(RequestSearchCriteria criteria, Predicate<Request> test) {
		List<Request> found = engine().getRequests();
		// Because && binds tighter than ||, a request is dropped when the criteria name a stage it
		// is not in, or when the test rejects it. Null criteria or a null stage leave only the
		// test. For example, criteria stage X and request stage Y drop the request whatever the
		// test says. removeIf changes the list the engine returned.
		found.removeIf(request -> criteria != null && criteria.getStage() != null && !criteria.getStage().equals(request.getRequestStage()) || !test.test(request));
		return found;
	}

	private static Predicate<Request> raisedBy(String login) {
		// Compares the requester key with the login, ignoring case; a null login matches nothing,
		// so a context without a user raises no requests.
		return request -> login != null && login.equalsIgnoreCase(request.getRequesterKey());
	}

	private static Predicate<Request> raisedFor(List<String> userKeys) {
		// Keys are compared as text, so a user key must have the same text form as stored: "42"
		// matches "42" but not "042".
		return request -> request.getBeneficiaries().stream().anyMatch(beneficiary -> userKeys.contains(beneficiary.getBeneficiaryKey()));
	}

	/** The beneficiaries of the request with those keys (null: all). */
	private static List<Beneficiary> beneficiaries(String requestId, long[] keys) throws RequestServiceException {
		List<Beneficiary> beneficiaries = request(requestId).getBeneficiaries();
		if (keys != null)
			beneficiaries.removeIf(beneficiary -> LongStream.of(keys).noneMatch(key -> String.valueOf(key).equals(beneficiary.getBeneficiaryKey())));
		return beneficiaries;
	}

	/** The request's target entities and its beneficiaries' entities. */
	private static List<RequestEntity> entities(Request request) {
		// The copy lets beneficiary entities be appended without touching the request's own list;
		// request-level entities come first, then each beneficiary's entities in order.
		List<RequestEntity> entities = new ArrayList<RequestEntity>(request.getTargetEntities());
		for (Beneficiary beneficiary : request.getBeneficiaries())
			entities.addAll(beneficiary.getTargetEntities());
		return entities;
	}

	/** The stored entities of the type that meet the criteria (null: all), with the attributes asked for (null: all). */
	private static List<Entity> stored(String entityType, SearchCriteria criteria, Set<String> attributes) throws RequestServiceException {
		try {
			return Platform.getService(EntityManager.class).findEntities(entityType, criteria, attributes, 1, -1, null, null);
		} catch (NoSuchEntityException e) {
			// A type the entity manager does not know surfaces as NoSuchEntityException and is
			// rewrapped with the same message.
			throw new RequestServiceException(e.getMessage(), e);
		}
	}

	private static <A extends RequestEntityAttribute> List<A> attributes(Entity entity, BiFunction<String, Object, A> attribute) {
		List<A> attributes = new ArrayList<A>();
		// Builds one attribute per name-value pair of the entity through the given factory, in the
		// attribute map's iteration order.
		entity.getAttributes().forEach((name, value) -> attributes.add(attribute.apply(name, value)));
		return attributes;
	}

	/** The attribute names of the entity definition of the request's model, or those its entities carry for a type without one. */
	private static RequestDataSet dataSet(Request request) throws RequestServiceException {
		String modelName = request.getRequestModelName();
		try {
			// The request's model gives the entity type, and that type's definition supplies the
			// names.
			return new RequestDataSet(modelName, new ArrayList<String>(Platform.getService(EntityManager.class)
					.getEntityDefinition(engine().getModel(modelName).getEntityType()).getAttributeNames()));
		} catch (NoSuchEntityException e) {
			// When the entity manager knows no such type, names are gathered from the request's
			// own entities, keeping the first occurrence of each: entities holding [a,b] and [b,c]
			// give [a,b,c].
			return new RequestDataSet(modelName, entities(request).stream().flatMap(entity -> entity.getEntityData().stream())
					.map(RequestEntityAttribute::getName).distinct().collect(Collectors.toCollection(ArrayList::new)));
		}
	}

	/**
	 * With self true only templates marked self are kept; with false every template of every model
	 * is listed.
	 */
	private static List<String> templateNames(boolean self) {
		List<String> names = new ArrayList<String>();
		for (RequestModel model : engine().getModels().values())
			for (RequestTemplate template : model.getTemplates())
				if (template.isSelf() || !self)
					names.add(template.getName());
		return names;
	}

	public String submitRequest(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException {
		// Rejects a null or unknown model name before any kernel work; the message is the name,
		// which may be null.
		if (requestData.getRequestModelName() == null || !engine().getModels().containsKey(requestData.getRequestModelName()))
			throw new InvalidRequestException(requestData.getRequestModelName());
		Orchestration orchestration = new Orchestration("CREATE", true, new EntityOrchestration("Request"));
		orchestration.addParameter("requestData", requestData);
		// A validation failure gives back a wrapped InvalidRequestDataException or
		// RequestServiceException as it is, and otherwise becomes an InvalidRequestDataException.
		// An event failure, such as the post-submission handler's, gives back a wrapped
		// RequestServiceException, or else is wrapped in a new one.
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
		// Nothing in this method sets requestId, so the result is whatever the orchestration's
		// handlers put in the parameters, or null.
		return (String) orchestration.getParameters().get("requestId");
	}

	public void validateRequestData(RequestData requestData) throws InvalidRequestDataException, RequestServiceException {
		engine().validate(requestData);
	}

	public List<String> getTemplateNames() throws RequestServiceException {
		return templateNames(false);
	}

	public RequestDataSet getRequestDataSet(String requestId, String stageName) throws RequestServiceException {
		// The stage name is not used; the data set depends only on the request.
		return dataSet(request(requestId));
	}

	public Request getBasicRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException {
		return request(requestId);
	}

	public List<Request> search(RequestSearchCriteria criteria, Set<String> scope, HashMap<String, Object> hints) throws RequestServiceException {
		// Only the stage in the criteria filters; scope and hints are not used.
		return find(criteria, request -> true);
	}

	public RequestModel getModel(String modelName) throws RequestServiceException {
		return engine().getModel(modelName);
	}

	public RequestModel getModelForTemplate(String templateName) throws RequestServiceException {
		// Throws when no model has a template of that name.
		return getModel(getTemplate(templateName).getModelName());
	}

	public RequestDataSet getRestrictedDataSet(String requestId, String stageName) throws RequestServiceException {
		Request request = request(requestId);
		List<RequestEntity> entities = entities(request);
		RequestDataSet dataSet = dataSet(request);
		// Keeps only the names that at least one of the request's entities has an attribute for: a
		// definition of [a,b,c] with entities holding only b gives [b].
		dataSet.getAttributes().removeIf(name -> entities.stream().noneMatch(entity -> entity.getEntityData().stream().anyMatch(a -> a.getName().equals(name))));
		return dataSet;
	}

	public List<RequestHistory> getRequestHistory(String requestId) throws RequestServiceException {
		// History is looked up by the request's key, not by the id passed in.
		return engine().getHistory(request(requestId).getRequestKey());
	}

	public Serializable prePopulate(String templateName, RequestDataSet requestDataSet, RequestData requestData) throws RequestServiceException {
		// The model is taken from the template itself.
		return prePopulate(templateName, getTemplate(templateName).getModelName(), requestDataSet, requestData);
	}

	public Serializable prePopulate(String templateName, String modelName, RequestDataSet requestDataSet, RequestData requestData) throws RequestServiceException {
		RequestTemplate template = getTemplate(templateName);
		// Replaces a null argument with new data; otherwise the caller's object is filled in and
		// returned.
		RequestData data = requestData == null ? new RequestData() : requestData;
		data.setRequestModelName(modelName);
		// With no target entities, one blank entity of the model's type is added so the template
		// values have somewhere to go.
		if (data.getTargetEntities().isEmpty()) {
			data.getTargetEntities().add(new RequestEntity());
			data.getTargetEntities().get(0).setEntityType(getModel(modelName).getEntityType());
		}
		// Each template value is added to every target entity as a String attribute, but only when
		// the data set allows the name (a null set allows all). It is also skipped when the entity
		// already has an attribute of that name, so values the caller set are kept.
		for (RequestEntity entity : data.getTargetEntities())
			for (Map.Entry<String, String> value : template.getValues().entrySet())
				if ((requestDataSet == null || requestDataSet.getAttributes().contains(value.getKey()))
						&& entity.getEntityData().stream().noneMatch(a -> a.getName().equals(value.getKey())))
					entity.getEntityData().add(new RequestEntityAttribute(value.getKey(), value.getValue(), RequestEntityAttribute.TYPE.String));
		return data;
	}

	public List<String> getModelNames() throws RequestServiceException {
		return new ArrayList<String>(engine().getModels().keySet());
	}

	public List<String> getModelNames(String requestTypeId) throws RequestServiceException {
		List<String> names = new ArrayList<String>();
		for (RequestModel model : engine().getModels().values())
			if (model.getEntityType().equals(requestTypeId))
				names.add(model.getName());
		return names;
	}

	public long getNumberOfRequestsCreatedByUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException {
		// The user key is first turned into a login; no row gives a null login, which matches no
		// request, so the count is 0.
		String login = jdbc().queryForList("SELECT USR_LOGIN FROM USR WHERE USR_KEY = ?", String.class, userKey).stream().findFirst().orElse(null);
		return find(criteria, raisedBy(login)).size();
	}

	public long getNumberOfRequestsCreatedForUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException {
		// The key is matched in decimal text against the beneficiary keys.
		return find(criteria, raisedFor(Arrays.asList(String.valueOf(userKey)))).size();
	}

	public List<Request> getChildRequests(String parentRequestId) throws RequestServiceException, NoRequestPermissionException {
		return request(parentRequestId).getChildRequests();
	}

	public RequestTemplate getTemplate(String templateName) throws RequestServiceException {
		for (RequestModel model : engine().getModels().values())
			for (RequestTemplate template : model.getTemplates())
				if (template.getName().equals(templateName))
					return template;
		// The first template with that name, in the model map's order, wins; if no model has one,
		// the name becomes the exception's message.
		throw new RequestServiceException(templateName);
	}

	public RequestStatusSummary[] getRequestStatusSummary(String requestId) throws RequestServiceException {
		Request request = request(requestId);
		List<RequestStatusSummary> summary = new ArrayList<RequestStatusSummary>();
		// The first entry pairs the request id with its stage; after it comes one entry per
		// approval row, in rule name order, pairing the rule with its status.
		summary.add(new RequestStatusSummary(requestId, request.getRequestStage()));
		for (Map<String, Object> row : jdbc().queryForList("SELECT RULE_NAME, STATUS FROM REQUEST_APPROVAL WHERE REQUEST_KEY = ? ORDER BY RULE_NAME", request.getRequestKey()))
			summary.add(new RequestStatusSummary((String) row.get("RULE_NAME"), (String) row.get("STATUS")));
		return summary.toArray(new RequestStatusSummary[0]);
	}

	public long getSearchResultCount(RequestSearchCriteria criteria) throws RequestServiceException {
		// Counts through search, so the count follows the same stage and no other filter.
		return search(criteria, null, null).size();
	}

	public List<Beneficiary> getBeneficiaries(String requestId, SearchCriteria criteria, Set<String> scope, HashMap<String, Object> hints) throws RequestServiceException {
		List<Beneficiary> beneficiaries = request(requestId).getBeneficiaries();
		// With criteria, the matching stored users are read and beneficiaries whose key is not
		// among their IDs are dropped; without criteria every beneficiary is returned.
		if (criteria != null) {
			List<String> users = stored("User", criteria, null).stream().map(Entity::getID).collect(Collectors.toList());
			beneficiaries.removeIf(beneficiary -> !users.contains(beneficiary.getBeneficiaryKey()));
		}
		return beneficiaries;
	}

	public Map<String, String> getEntityTypes(long[] beneficiaryKeys, String requestId, String operation, Map hints) throws RequestServiceException {
		// The LinkedHashMap keeps first-seen order, and using the type as both key and value
		// collapses duplicates.
		Map<String, String> types = new LinkedHashMap<String, String>();
		for (Beneficiary beneficiary : beneficiaries(requestId, beneficiaryKeys))
			for (RequestBeneficiaryEntity entity : beneficiary.getTargetEntities())
				if (operation == null || operation.equals(entity.getOperation()))
					types.put(entity.getEntityType(), entity.getEntityType());
		return types;
	}

	public Map<String, String> getRoles(long[] entityKeys, String processKey, SearchCriteria criteria) throws RequestServiceException {
		// A null array means no key filter; otherwise role IDs are compared with the keys written
		// in decimal.
		List<String> keys = entityKeys == null ? null : LongStream.of(entityKeys).mapToObj(String::valueOf).collect(Collectors.toList());
		Map<String, String> roles = new LinkedHashMap<String, String>();
		for (Entity role : stored("Role", criteria, null))
			if (keys == null || keys.contains(role.getID()))
				roles.put(role.getID(), (String) role.getAttribute("Role Name"));
		return roles;
	}

	public List<Beneficiary> getBeneficiariesForEntity(String requestId, long entityKey, Map scope) throws RequestServiceException {
		List<Beneficiary> beneficiaries = request(requestId).getBeneficiaries();
		// The entity key in decimal text is compared with each beneficiary entity's key;
		// beneficiaries with no match are dropped.
		beneficiaries.removeIf(beneficiary -> beneficiary.getTargetEntities().stream().noneMatch(entity -> String.valueOf(entityKey).equals(entity.getEntityKey())));
		return beneficiaries;
	}

	public Map<String, List<RequestEntity>> getEntitiesForSelection(long[] requestBeneficiaryKeys, List<String> entityTypes, String requestId, Set<String> scope, Map hints) throws RequestServiceException {
		// Entities are grouped by type, and each type's list is created on first use; a null type
		// list lets every type through.
		Map<String, List<RequestEntity>> entities = new LinkedHashMap<String, List<RequestEntity>>();
		for (Beneficiary beneficiary : beneficiaries(requestId, requestBeneficiaryKeys))
			for (RequestBeneficiaryEntity entity : beneficiary.getTargetEntities())
				if (entityTypes == null || entityTypes.contains(entity.getEntityType()))
					entities.computeIfAbsent(entity.getEntityType(), type -> new ArrayList<RequestEntity>()).add(entity);
		return entities;
	}

	public List<RequestEntity> getEntitiesForSelection(List<String> beneficiaryKeys, String entityType, Set<String> scope, SearchCriteria criteria) throws RequestServiceException {
		List<RequestEntity> entities = new ArrayList<RequestEntity>();
		// The scope set is passed as the attribute names to read, so each entity's data holds only
		// those attributes, or all of them when scope is null.
		for (Entity found : stored(entityType, criteria, scope)) {
			RequestEntity entity = new RequestEntity();
			entity.setEntityType(entityType);
			entity.setEntityKey(found.getID());
			entity.setEntityData(attributes(found, (name, value) -> new RequestEntityAttribute(name, value, null)));
			entities.add(entity);
		}
		return entities;
	}

	public RequestEntity getEntityDetails(RequestEntity requestEntity, String requestId) throws RequestServiceException {
		for (RequestEntity entity : entities(request(requestId)))
			if (Objects.equals(entity.getEntityType(), requestEntity.getEntityType()) && Objects.equals(entity.getEntityKey(), requestEntity.getEntityKey()))
				return entity;
		throw new RequestServiceException(requestId + " " + requestEntity.getEntityType() + " " + requestEntity.getEntityKey());
	}

	public RequestBeneficiaryEntity getBeneficiaryEntityDetails(RequestBeneficiaryEntity requestBeneficiaryEntity) throws RequestServiceException {
		try {
			// Replaces the passed entity's data with the stored entity's attributes and returns
			// the same object.
			requestBeneficiaryEntity.setEntityData(attributes(Platform.getService(EntityManager.class).findEntity(requestBeneficiaryEntity.getEntityType(),
					requestBeneficiaryEntity.getEntityKey(), null), (name, value) -> new RequestBeneficiaryEntityAttribute(name, value, null)));
			return requestBeneficiaryEntity;
		} catch (NoSuchEntityException e) {
			throw new RequestServiceException(e.getMessage(), e);
		}
	}

	public void addRequestComment(String requestId, RequestComment comment) throws RequestServiceException {
		Request request = request(requestId);
		// Stores the request's current stage, the context user as author and the current time. The
		// type is stored by its enum name so that getRequestComments can read it back with
		// valueOf.
		jdbc().update("INSERT INTO REQUEST_COMMENT (REQUEST_KEY, STAGE, COMMENT_TYPE, USER_LOGIN, COMMENT_DATE, COMMENT_TEXT) VALUES (?, ?, ?, ?, ?, ?)",
				request.getRequestKey(), request.getRequestStage(), comment.getType().name(), ContextManager.getOIMUser(),
				new Timestamp(System.currentTimeMillis()), comment.getComment());
	}

	public List<RequestComment> getRequestComments(String requestId) throws RequestServiceException {
		return getRequestComments(requestId, null, null);
	}

	public List<RequestComment> getRequestComments(String requestId, RequestComment.TYPE commentType) throws RequestServiceException {
		return getRequestComments(requestId, null, commentType);
	}

	public List<RequestComment> getRequestComments(String requestId, String stageName, RequestComment.TYPE commentType) throws RequestServiceException {
		List<RequestComment> comments = new ArrayList<RequestComment>();
		// Rows are read in ID order; stage and type are filtered after reading, and null means
		// any.
		for (Map<String, Object> row : jdbc().queryForList("SELECT * FROM REQUEST_COMMENT WHERE REQUEST_KEY = ? ORDER BY ID", request(requestId).getRequestKey())) {
			RequestComment comment = new RequestComment();
			comment.setComment((String) row.get("COMMENT_TEXT"));
			comment.setType(RequestComment.TYPE.valueOf((String) row.get("COMMENT_TYPE")));
			comment.setStage((String) row.get("STAGE"));
			comment.setUser((String) row.get("USER_LOGIN"));
			comment.setDate((Timestamp) row.get("COMMENT_DATE"));
			if ((stageName == null || stageName.equals(comment.getStage())) && (commentType == null || commentType == comment.getType()))
				comments.add(comment);
		}
		return comments;
	}

	public void withdrawRequest(String requestId) throws RequestServiceException, AccessDeniedException {
		// With a context user, only the requester, matched by login ignoring case, may withdraw;
		// with no context user the check is skipped.
		if (ContextManager.getOIMUser() != null && !raisedBy(ContextManager.getOIMUser()).test(request(requestId)))
			throw new AccessDeniedException(requestId);
		end(requestId, TrackRequestStatus.REQUEST_WITHDRAWN);
	}

	public void closeRequest(String requestId) throws RequestServiceException, AccessDeniedException {
		// Unlike withdrawal, closing has no requester check, only the end-date check in end().
		end(requestId, TrackRequestStatus.REQUEST_CLOSED);
	}

	public List<Request> getRequestsRaisedForMe(RequestSearchCriteria criteria, Set<String> extragoodies, HashMap<String, Object> hints) throws RequestServiceException {
		// The context login is mapped to user keys ignoring case; every matching key counts, and
		// no match gives an empty list and so no requests.
		return find(criteria, raisedFor(jdbc().queryForList("SELECT USR_KEY FROM USR WHERE UPPER(USR_LOGIN) = UPPER(?)", String.class, ContextManager.getOIMUser())));
	}

	public List<Request> getRequestsRaisedByMe(RequestSearchCriteria criteria, Set<String> extagoodies, HashMap<String, Object> hints) throws RequestServiceException {
		return find(criteria, raisedBy(ContextManager.getOIMUser()));
	}

	public long getNumberOfRequestsRaisedForMe(RequestSearchCriteria criteria) throws RequestServiceException {
		return getRequestsRaisedForMe(criteria, null, null).size();
	}

	public long getNumberOfRequestsRaisedByMe(RequestSearchCriteria criteria) throws RequestServiceException {
		return getRequestsRaisedByMe(criteria, null, null).size();
	}

	public List<Request> getRequestsForUser(String userKey, RequestSearchCriteria criteria, HashMap<String, Object> hints) throws RequestServiceException {
		// Here the key arrives as text and is matched as given.
		return find(criteria, raisedFor(Arrays.asList(userKey)));
	}

	public List<String> getRequestStageNames() throws RequestServiceException {
		List<String> names = new ArrayList<String>();
		// Lists each stage's value text in the enum's declaration order.
		for (TrackRequestStatus stage : TrackRequestStatus.values())
			names.add(stage.getValue());
		return names;
	}

	public RequestError getRequestError(String requestId) throws RequestServiceException {
		// queryForObject expects exactly one row; a null ERROR_TEXT gives a null RequestError.
		String error = jdbc().queryForObject("SELECT ERROR_TEXT FROM REQUEST WHERE REQUEST_KEY = ?", String.class, request(requestId).getRequestKey());
		return error == null ? null : new RequestError(error);
	}

	public void updateApproverOnlyData(String requestId, List<RequestBeneficiaryEntity> newBenEntities, List<RequestEntity> allEntities) throws RequestServiceException {
		// Rewrites the stored data through the engine. A non-null allEntities replaces the target
		// entities with a copy. Then, in every beneficiary, each entity matching a new one by type
		// and key is swapped for it. newBenEntities is iterated, so it must not be null.
		engine().updateRequestData(request(requestId).getRequestKey(), data -> {
			if (allEntities != null)
				data.setTargetEntities(new ArrayList<RequestEntity>(allEntities));
			for (Beneficiary beneficiary : data.getBeneficiaries())
				for (RequestBeneficiaryEntity entity : newBenEntities)
					beneficiary.getTargetEntities().replaceAll(old -> Objects.equals(old.getEntityType(), entity.getEntityType())
							&& Objects.equals(old.getEntityKey(), entity.getEntityKey()) ? entity : old);
		});
	}

	public List<String> getTemplateNamesForSelf() throws RequestServiceException {
		// Same walk as getTemplateNames, keeping only self templates.
		return templateNames(true);
	}
}
