/*
 * Runs requests from submission to completion. Models are parsed once, lazily, into a cached map
 * in document order, and their plug-ins are looked up in the registry on each use. store inserts
 * the serialized RequestData with a snapshot of named context values; submitted then executes at
 * once or writes one PENDING approval row per rule met, and approve, once none is pending,
 * restores that snapshot and executes. stage() also appends history and sets ENDED for final
 * stages, while the static updateRequestStageAndStatus writes stage text directly to requests that
 * have not ended.
 */
package oracle.iam.request.impl;

import java.io.Serializable;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.identity.exception.UserAttributeReservationException;
import oracle.iam.identity.usermgmt.utils.UserAttributeReservationUtil;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.request.api.ApprovalPolicyService;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.plugins.RequestDataActionHandler;
import oracle.iam.request.plugins.RequestDataValidator;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.util.RequestUtil;
import oracle.iam.request.vo.ApprovalPolicy;
import oracle.iam.request.vo.ApprovalRule;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.request.vo.RequestHistory;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.selfservice.utils.Constants.TrackRequestStatus;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.SerializationUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The request engine. The models are read from the metadata document /db/request/RequestModels.xml;
 * their plug-ins are those of the plug-in registry. A request is stored (table REQUEST, its data
 * serialized) with each stage it reaches (REQUEST_HISTORY); one that the approval policy of its model
 * holds waits (REQUEST_APPROVAL) until each rule met is approved, then it is carried out. A request
 * that ends frees the user attribute values it reserved; one that fails records its error (REQUEST.ERROR_TEXT).
 */
public class RequestEngine {
	/**
	 * Named after the package; used for FINE reservation-release errors and WARNING execution
	 * failures.
	 */
	private static final Logger LOGGER = Logger.getLogger(RequestEngine.class.getPackage().getName());
	public static final String MODELS = "/db/request/RequestModels.xml";
	private final JdbcTemplate jdbc;
	/**
	 * Null until the first getModels call and never reloaded after it.
	 */
	private Map<String, RequestModel> models;

	public RequestEngine(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	/**
	 * Synchronized, so concurrent first calls parse once; models is assigned only after every
	 * model has parsed, so a bad document leaves it null and the next call tries again.
	 */
	public synchronized Map<String, RequestModel> getModels() {
		if (models == null) {
			Map<String, RequestModel> read = new LinkedHashMap<String, RequestModel>();
			try {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(Platform.getMDSInstance().getStore().read(MODELS)))).getElementsByTagName("model");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					RequestModel model = new RequestModel(e.getAttribute("name"), e.getAttribute("entity-type"), e.getAttribute("operation"));
					// Set only when present; orchestration() draws new entity keys from this
					// sequence.
					if (e.hasAttribute("key-sequence"))
						model.setKeySequence(e.getAttribute("key-sequence"));
					for (Element part : children(e, "data-validator"))
						model.getDataValidators().add(part.getAttribute("class"));
					for (Element part : children(e, "post-submission-handler"))
						model.getPostSubmissionHandlers().add(part.getAttribute("class"));
					// With several orchestration elements, the last one wins.
					for (Element part : children(e, "orchestration"))
						model.setOrchestrationPlugin(part.getAttribute("class"));
					for (Element part : children(e, "attribute"))
						model.setEntityAttribute(part.getAttribute("name"), part.getAttribute("entity-attribute"));
					for (Element part : children(e, "template")) {
						// self is true only for the text "true" in any case; an absent attribute
						// reads as "" and so as false.
						RequestTemplate template = new RequestTemplate(part.getAttribute("name"), model.getName(), Boolean.parseBoolean(part.getAttribute("self")));
						for (Element value : children(part, "value"))
							template.getValues().put(value.getAttribute("name"), value.getAttribute("value"));
						model.getTemplates().add(template);
					}
					for (Element part : children(e, "context-value"))
						model.getContextValues().add(part.getAttribute("name"));
					// A later model of the same name replaces the earlier one but keeps its place
					// in the order.
					read.put(model.getName(), model);
				}
			} catch (Exception e) {
				// Any read or parse failure is wrapped with the document path as message.
				throw new IllegalStateException(MODELS, e);
			}
			models = read;
		}
		return models;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> elements = new ArrayList<Element>();
		// Collects descendants at any depth, not only direct children, in document order.
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			elements.add((Element) nodes.item(i));
		return elements;
	}

	public RequestModel getModel(String name) throws RequestServiceException {
		RequestModel model = getModels().get(name);
		// An unknown name raises RequestServiceException with the name as message.
		if (model == null)
			throw new RequestServiceException(name);
		return model;
	}

	private static <T> T plugin(Class<T> point, String className) throws RequestServiceException {
		try {
			// Looks the instance up by extension point class name and plug-in class name; a null
			// result and reflective failures both become RequestServiceException, while a plug-in
			// of the wrong type fails the cast below with ClassCastException.
			Object plugin = PluginFramework.getPluginRegistry().getPluginInstance(point.getName(), className);
			if (plugin == null)
				throw new RequestServiceException(point.getName() + " " + className);
			return point.cast(plugin);
		} catch (ReflectiveOperationException e) {
			throw new RequestServiceException(className, e);
		}
	}

	/** Runs the data validators of the request's model on its data. */
	public void validate(RequestData data) throws InvalidRequestDataException, RequestServiceException {
		// Validators run in document order, and the first that throws stops the rest.
		for (String validator : getModel(data.getRequestModelName()).getDataValidators())
			plugin(RequestDataValidator.class, validator).validate(data);
	}

	/** Stores a submitted request with the submitter's context values that its model names; its id is its key as text. */
	public Request store(RequestData data) {
		// The key comes from REQUEST_SEQ, and the request id is its decimal text.
		long key = jdbc.queryForObject("SELECT NEXT VALUE FOR REQUEST_SEQ", Long.class);
		HashMap<String, Object> context = new HashMap<String, Object>();
		// Only the context names that the model lists are captured; the map is serialized here and
		// restored by approve.
		for (String name : getModels().get(data.getRequestModelName()).getContextValues())
			context.put(name, ContextManager.getValue(name));
		// The stage starts at REQUEST_CREATED, and the requester is the current user from
		// ContextManager.
		jdbc.update("INSERT INTO REQUEST (REQUEST_KEY, MODEL_NAME, STAGE, REQUESTER, JUSTIFICATION, CREATED, REQUEST_DATA, CONTEXT_DATA) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				key, data.getRequestModelName(), TrackRequestStatus.REQUEST_CREATED.getValue(), ContextManager.getOIMUser(), data.getJustification(),
				new Timestamp(System.currentTimeMillis()), SerializationUtils.serialize(data), SerializationUtils.serialize(context));
		history(key, TrackRequestStatus.REQUEST_CREATED);
		// Reading the row back makes the returned Request reflect what was stored.
		return getRequest(String.valueOf(key));
	}

	/** The stored request; null when there is none of that id. */
	public Request getRequest(String requestId) {
		// A null or non-digit id gives null with no query; e.g. "42" reads key 42, while "4a" or
		// "-1" return null.
		List<Map<String, Object>> rows = requestId == null || !requestId.matches("\\d+") ? new ArrayList<Map<String, Object>>()
				: jdbc.queryForList("SELECT * FROM REQUEST WHERE REQUEST_KEY = ?", Long.parseLong(requestId));
		if (rows.isEmpty())
			return null;
		Request request = request(rows.get(0));
		// Overrides the id that request() set with the caller's text, so "007" stays "007"
		// although the key is 7.
		request.setRequestID(requestId);
		return request;
	}

	/** The request of a row of REQUEST, its id its key as text. */
	private static Request request(Map<String, Object> row) {
		// Beneficiaries and target entities come from the deserialized data, not from separate
		// tables.
		RequestData data = (RequestData) SerializationUtils.deserialize((byte[]) row.get("REQUEST_DATA"));
		Request request = new Request();
		request.setRequestKey(((Number) row.get("REQUEST_KEY")).longValue());
		request.setRequestID(String.valueOf(request.getRequestKey()));
		request.setRequestModelName((String) row.get("MODEL_NAME"));
		request.setRequestStage((String) row.get("STAGE"));
		request.setRequesterKey((String) row.get("REQUESTER"));
		request.setJustification((String) row.get("JUSTIFICATION"));
		// ENDED is null while the request is open; approve uses that to refuse requests that have
		// ended.
		request.setEndDate((Timestamp) row.get("ENDED"));
		request.setBeneficiaries(data.getBeneficiaries());
		request.setTargetEntities(data.getTargetEntities());
		return request;
	}

	/** The stored requests, in the order they were made. */
	public List<Request> getRequests() {
		List<Request> requests = new ArrayList<Request>();
		for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM REQUEST ORDER BY REQUEST_KEY"))
			requests.add(request(row));
		return requests;
	}

	public List<RequestHistory> getHistory(long requestKey) {
		List<RequestHistory> history = new ArrayList<RequestHistory>();
		// Each stage() call and each updateRequestStageAndStatus call adds one row here.
		for (Map<String, Object> row : jdbc.queryForList("SELECT STAGE, STAGE_DATE FROM REQUEST_HISTORY WHERE REQUEST_KEY = ? ORDER BY ID", requestKey)) {
			RequestHistory stage = new RequestHistory();
			stage.setStage((String) row.get("STAGE"));
			stage.setDate((Timestamp) row.get("STAGE_DATE"));
			history.add(stage);
		}
		return history;
	}

	private void history(long requestKey, TrackRequestStatus stage) {
		jdbc.update("INSERT INTO REQUEST_HISTORY (REQUEST_KEY, STAGE, STAGE_DATE) VALUES (?, ?, ?)", requestKey, stage.getValue(),
				new Timestamp(System.currentTimeMillis()));
	}

	/** Sets the request's stage; a final stage ends it and frees the values it reserved. */
	public void stage(Request request, TrackRequestStatus stage) {
		// Four stages end a request; any other, e.g. REQUEST_APPROVAL_APPROVED, writes ENDED as
		// null.
		boolean ends = stage == TrackRequestStatus.REQUEST_COMPLETED || stage == TrackRequestStatus.REQUEST_FAILED
				|| stage == TrackRequestStatus.REQUEST_WITHDRAWN || stage == TrackRequestStatus.REQUEST_CLOSED;
		jdbc.update("UPDATE REQUEST SET STAGE = ?, ENDED = ? WHERE REQUEST_KEY = ?", stage.getValue(),
				ends ? new Timestamp(System.currentTimeMillis()) : null, request.getRequestKey());
		history(request.getRequestKey(), stage);
		// The in-memory request gets the new stage, but its end date field is left unchanged.
		request.setRequestStage(stage.getValue());
		// Reservations are released in OIM, and in LDAP as well when that provider is on; a
		// release failure is logged at FINE and does not undo the stage change.
		if (ends && UserAttributeReservationUtil.isUserAttributeReservationEnabled()) {
			try {
				UserAttributeReservationUtil.unreserveUserAttributeInOIM(request.getRequestID());
				if (UserAttributeReservationUtil.isLDAPProviderEnabled())
					UserAttributeReservationUtil.unreserveUserAttributeInLDAP(request.getRequestID());
			} catch (UserAttributeReservationException e) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
			}
		}
	}

	/**
	 * After a request is stored: runs its model's post-submission handlers, then holds it for the
	 * rules of its approval policy that it meets, or else carries it out.
	 */
	public void submitted(Request request, RequestData data) throws Exception {
		// The previous requestData value is saved and restored in finally, so code that runs later
		// on this thread sees it unchanged.
		Object previous = ContextManager.getValue("requestData");
		ContextManager.setValue("requestData", requestContext(request));
		try {
			// Handlers run before approval is checked, so their effects happen even when the
			// request then waits.
			for (String handler : getModel(request.getRequestModelName()).getPostSubmissionHandlers())
				plugin(RequestDataActionHandler.class, handler).execute(request.getRequestID(), data);
			List<String> rules = rulesMet(request);
			// With no rule met, no approval row is written and the request runs at once on the
			// caller's thread.
			if (rules.isEmpty()) {
				execute(request);
				return;
			}
			// One PENDING row per rule met; approve needs every one of them approved.
			for (String rule : rules)
				jdbc.update("INSERT INTO REQUEST_APPROVAL (REQUEST_KEY, RULE_NAME, STATUS) VALUES (?, ?, 'PENDING')", request.getRequestKey(), rule);
			stage(request, TrackRequestStatus.OBTAINING_REQUEST_APPROVAL);
		} finally {
			ContextManager.setValue("requestData", previous);
		}
	}

	private static HashMap<String, ContextAware> requestContext(Request request) {
		HashMap<String, ContextAware> context = new HashMap<String, ContextAware>();
		// Both keys carry the same id text.
		context.put("requestId", new ContextAwareString(request.getRequestID()));
		context.put("requestKey", new ContextAwareString(request.getRequestID()));
		return context;
	}

	/** The names of the active rules of the approval policy of the request's model that the request meets. */
	private List<String> rulesMet(Request request) throws Exception {
		List<String> met = new ArrayList<String>();
		// The model name serves as the request type, and the first policy by priority is used.
		ApprovalPolicy policy = Platform.getService(ApprovalPolicyService.class).getApprovalPolicy(request.getRequestModelName());
		if (policy == null)
			return met;
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		// Entity attributes are taken by their request names here, with no model mapping.
		for (RequestEntity entity : request.getTargetEntities())
			entities.add(attributes(entity.getEntityData(), null));
		for (Beneficiary beneficiary : request.getBeneficiaries())
			for (RequestBeneficiaryEntity entity : beneficiary.getTargetEntities())
				entities.add(attributes(entity.getEntityData(), null));
		for (ApprovalRule rule : policy.getRules()) {
			// A rule without an attribute name is always met; one with a name is met when any
			// entity's value, as text, equals the rule's value, e.g. Department=Sales is met if
			// one beneficiary entity has Department "Sales"; an absent attribute reads as the text
			// "null".
			boolean meets = rule.getAttributeName() == null;
			for (Map<String, Object> attributes : entities)
				meets |= rule.getAttributeName() != null && rule.getAttributeValue().equals(String.valueOf(attributes.get(rule.getAttributeName())));
			// Inactive rules never hold a request.
			if (rule.isActive() && meets)
				met.add(rule.getName());
		}
		return met;
	}

	/**
	 * Gives the rule's approval to the waiting request (not one that has ended); once its last rule is
	 * approved, it is carried out with the context values kept with it.
	 */
	public synchronized void approve(String requestId, String rule) throws RequestServiceException {
		Request request = getRequest(requestId);
		// Unknown ids, ended requests and rules that are not pending all raise the same exception;
		// approving the same rule twice fails the second time.
		if (request == null || request.getEndDate() != null
				|| jdbc.update("UPDATE REQUEST_APPROVAL SET STATUS = 'APPROVED' WHERE REQUEST_KEY = ? AND RULE_NAME = ? AND STATUS = 'PENDING'", request.getRequestKey(), rule) == 0)
			throw new RequestServiceException(requestId + " " + rule);
		// While other rules are still pending, the approval is recorded and nothing runs yet.
		if (jdbc.queryForObject("SELECT COUNT(*) FROM REQUEST_APPROVAL WHERE REQUEST_KEY = ? AND STATUS = 'PENDING'", Integer.class,
				request.getRequestKey()) > 0)
			return;
		stage(request, TrackRequestStatus.REQUEST_APPROVAL_APPROVED);
		byte[] kept = jdbc.queryForObject("SELECT CONTEXT_DATA FROM REQUEST WHERE REQUEST_KEY = ?", byte[].class, request.getRequestKey());
		// The snapshot from store, or an empty map when none was kept, plus requestData is put
		// into the context for execute's duration, each overwritten value saved first and put back
		// in finally.
		Map<String, Object> context = kept == null ? new HashMap<String, Object>() : (Map<String, Object>) SerializationUtils.deserialize(kept);
		context.put("requestData", requestContext(request));
		Map<String, Object> previous = new HashMap<String, Object>();
		for (Map.Entry<String, Object> value : context.entrySet()) {
			previous.put(value.getKey(), ContextManager.getValue(value.getKey()));
			ContextManager.setValue(value.getKey(), value.getValue());
		}
		try {
			execute(request);
		} finally {
			previous.forEach(ContextManager::setValue);
		}
	}

	/**
	 * Carries out the request: the orchestration that its model's plug-in builds, or else the
	 * model's operation on each of its entities, through the kernel.
	 */
	private void execute(Request request) {
		// OPERATION_INITIATED is recorded before any work, so the history shows it even when the
		// request fails.
		stage(request, TrackRequestStatus.OPERATION_INITIATED);
		try {
			RequestModel model = getModel(request.getRequestModelName());
			OrchestrationEngine kernel = Platform.getService(OrchestrationEngine.class);
			if (model.getOrchestrationPlugin() != null) {
				// A model's orchestration plug-in replaces the per-entity path entirely.
				kernel.orchestrate(plugin(RequestOrchestration.class, model.getOrchestrationPlugin()).createOrchestration(request, 0));
			} else {
				// Without a plug-in, each target entity and then each beneficiary entity gets its
				// own orchestration, in that order, with attribute names mapped by the model.
				for (RequestEntity entity : request.getTargetEntities())
					kernel.orchestrate(orchestration(model, entity.getEntityKey(), attributes(entity.getEntityData(), model)));
				for (Beneficiary beneficiary : request.getBeneficiaries())
					for (RequestBeneficiaryEntity entity : beneficiary.getTargetEntities())
						kernel.orchestrate(orchestration(model, entity.getEntityKey(), attributes(entity.getEntityData(), model)));
			}
			stage(request, TrackRequestStatus.REQUEST_COMPLETED);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, request.getRequestID(), e);
			jdbc.update("UPDATE REQUEST SET ERROR_TEXT = ? WHERE REQUEST_KEY = ?", String.valueOf(e), request.getRequestKey());
			stage(request, TrackRequestStatus.REQUEST_FAILED);
		}
	}

	private Orchestration orchestration(RequestModel model, String entityKey, Map<String, Object> attributes) {
		// A new entity, one with a null key, gets a key from the model's sequence when the model
		// names one; otherwise the key stays null.
		if (entityKey == null && model.getKeySequence() != null)
			entityKey = String.valueOf(jdbc.queryForObject("SELECT NEXT VALUE FOR " + model.getKeySequence(), Long.class));
		Orchestration orchestration = new Orchestration(model.getOperation(), true, new EntityOrchestration(model.getEntityType(), entityKey));
		for (Map.Entry<String, Object> attribute : attributes.entrySet())
			orchestration.addParameter(attribute.getKey(), (Serializable) attribute.getValue());
		return orchestration;
	}

	/**
	 * The attributes by their entity names (the request's names without a model): a per-locale value as
	 * its default, a char[] as text, an attribute with child attributes as the list of them.
	 */
	private static Map<String, Object> attributes(List<? extends RequestEntityAttribute> data, RequestModel model) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		// When two request attributes map to the same name, the later one in the list wins; e.g. a
		// char[] {'a','b'} is stored as "ab".
		for (RequestEntityAttribute attribute : data)
			attributes.put(model == null ? attribute.getName() : model.getEntityAttribute(attribute.getName()),
					attribute.getChildAttributes().isEmpty() ? value(attribute.getValue()) : new ArrayList<RequestEntityAttribute>(attribute.getChildAttributes()));
		return attributes;
	}

	private static Object value(Object value) {
		if (value instanceof Map)
			return RequestUtil.getDefaultMLSValue((Map) value);
		return value instanceof char[] ? new String((char[]) value) : value;
	}

	/** The server's request engine. */
	public static RequestEngine getfeatureEngine() {
		// Looked up from the platform on every call, not cached.
		return Platform.getBean(RequestEngine.class);
	}

	/** Sets the attributes (replacing those of the same name) on every beneficiary entity of the stored request. */
	public void updateRequestBeneficiaryData(long requestKey, List<RequestBeneficiaryEntityAttribute> attributes) throws RequestServiceException {
		updateRequestData(requestKey, data -> {
			for (Beneficiary beneficiary : data.getBeneficiaries())
				for (RequestBeneficiaryEntity entity : beneficiary.getTargetEntities())
					for (RequestBeneficiaryEntityAttribute attribute : attributes) {
						// Each given attribute replaces any of the same name and goes at the end;
						// the same attribute objects are added to every entity.
						entity.getEntityData().removeIf(a -> a.getName().equals(attribute.getName()));
						entity.getEntityData().add(attribute);
					}
		});
	}

	/** Changes the stored data of the request. */
	public synchronized void updateRequestData(long requestKey, Consumer<RequestData> change) throws RequestServiceException {
		// Synchronized on the engine, so two updates of the same request's data cannot overwrite
		// each other's change.
		List<byte[]> stored = jdbc.queryForList("SELECT REQUEST_DATA FROM REQUEST WHERE REQUEST_KEY = ?", byte[].class, requestKey);
		if (stored.isEmpty())
			throw new RequestServiceException(String.valueOf(requestKey));
		RequestData data = (RequestData) SerializationUtils.deserialize(stored.get(0));
		// If change throws, nothing is written.
		change.accept(data);
		jdbc.update("UPDATE REQUEST SET REQUEST_DATA = ? WHERE REQUEST_KEY = ?", SerializationUtils.serialize(data), requestKey);
	}

	/** Sets the stored request's stage by its text, recorded in its history; a request that has ended keeps its stage. */
	public static void updateRequestStageAndStatus(long requestKey, String stage) throws RequestServiceException {
		// Uses the platform's engine bean and bypasses stage(), so ENDED, any in-memory Request
		// and reservations stay as they are, even for a final stage text.
		JdbcTemplate jdbc = getfeatureEngine().jdbc;
		List<Timestamp> ended = jdbc.queryForList("SELECT ENDED FROM REQUEST WHERE REQUEST_KEY = ?", Timestamp.class, requestKey);
		if (ended.isEmpty())
			throw new RequestServiceException(String.valueOf(requestKey));
		// A request that has ended is left as it is, with no error.
		if (ended.get(0) != null)
			return;
		jdbc.update("UPDATE REQUEST SET STAGE = ? WHERE REQUEST_KEY = ?", stage, requestKey);
		jdbc.update("INSERT INTO REQUEST_HISTORY (REQUEST_KEY, STAGE, STAGE_DATE) VALUES (?, ?, ?)", requestKey, stage, new Timestamp(System.currentTimeMillis()));
	}
}
