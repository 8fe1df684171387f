package oracle.iam.callbacks.common;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import oracle.iam.callbacks.dao.CallbackResultDAO;
import oracle.iam.callbacks.dao.CallbackResultDAOImpl;
import oracle.iam.callbacks.vo.ApplicableCallbacks;
import oracle.iam.callbacks.vo.CallbackConfiguration.ProvisioningStep;
import oracle.iam.callbacks.vo.CallbackConfigurationType;
import oracle.iam.callbacks.vo.CallbackInvocationResult;
import oracle.iam.callbacks.vo.ObjectFactory;
import oracle.iam.callbacks.vo.PolicyType;
import oracle.iam.callbacks.vo.StepsType;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Request;
import oracle.iam.wsschema.transformer.ObjectTransformer;

/**
 * The callback policies and what the handlers share about them. The policies are read from the
 * callback configuration document of the metadata store (CONFIG_PATH) at each use, so a changed
 * document applies to the next event.
 */
public class CallbackHelper {

	public static final Level CALLBACK_DEBUG_LEVEL = Level.FINER;
	/** The GUID attribute of users and roles: the default id of a target and of its roles in the messages. */
	public static final String GUID_ATTR = RoleManagerConstants.ROLE_LDAP_GUID;
	/** Marks the correlation id of a notification that is sent as a callback (FA_VERSION_DROP1 receivers). */
	public static final String NOTIFY_COR_ID_PREFIX = "NOTIFY-";
	public static final String CONFIG_PATH = "/db/callbacks/CallbackConfiguration.xml";

	public enum EVENT_TYPE {
		USER_CREATE, USER_MODIFY, ROLE_CREATE, ROLE_MODIFY, ROLE_DELETE, ROLE_ASSIGN, ROLE_REVOKE, OTHER
	}

	private static final CallbackResultDAO DAO = new CallbackResultDAOImpl();
	private static JAXBContext context;

	private static synchronized List<PolicyType> policies() {
		String document = Platform.getMDSInstance().getStore().read(CONFIG_PATH);
		if (document == null)
			return new ArrayList<PolicyType>();
		try {
			if (context == null)
				context = JAXBContext.newInstance(ObjectFactory.class);
			return context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(document)), CallbackConfigurationType.class)
					.getValue().getPolicy();
		} catch (Exception e) {
			CallbackLogger.LOGGER.log(Level.WARNING, "IAM-2030017", new Object[] { CONFIG_PATH, e });
			return new ArrayList<PolicyType>();
		}
	}

	/** The policies of the entity type and operation with callbacks at the step, as the handlers use them. */
	private static List<ApplicableCallbacks> policiesForEvent(ProvisioningStep step, String type, String operation) {
		List<ApplicableCallbacks> applicable = new ArrayList<ApplicableCallbacks>();
		for (PolicyType policy : policies()) {
			if (!policy.getEntityType().equalsIgnoreCase(type) || !policy.getOperation().equalsIgnoreCase(operation) || policy.getSteps() == null)
				continue;
			for (StepsType steps : policy.getSteps().getStep())
				if (step.name().equals(steps.getName()) && !steps.getCallback().isEmpty()) {
					Set<String> onChange = new HashSet<String>();
					for (String attribute : policy.getInvokeOnChange())
						onChange.add(attribute.toUpperCase());
					applicable.add(new ApplicableCallbacks(policy.getName(), steps.getCallback(), policy.isCallbackOnly(),
							policy.getTargetIDAttribute() == null ? GUID_ATTR : policy.getTargetIDAttribute(),
							policy.getRoleIDAttribute() == null ? GUID_ATTR : policy.getRoleIDAttribute(), onChange));
				}
		}
		return applicable;
	}

	public static boolean hasApplicablePoliciesForEvent(ProvisioningStep step, String type, String operation) {
		return !policiesForEvent(step, type, operation).isEmpty();
	}

	public static PolicyMatcher getPolicyMatcher(ProvisioningStep step, String type, String operation) {
		return new PolicyMatcher(policiesForEvent(step, type, operation), isEntityTypeRole(type));
	}

	/**
	 * The policies of an event, and those that its parameters match: a policy with attributes to
	 * invoke on (by their names in the messages, as ObjectTransformer maps them) matches only when
	 * one of them is among the parameters.
	 */
	public static class PolicyMatcher {
		private final List<ApplicableCallbacks> policies;
		private final boolean role;

		PolicyMatcher(List<ApplicableCallbacks> policies, boolean role) {
			this.policies = policies;
			this.role = role;
		}

		public List<ApplicableCallbacks> getAllPoliciesForEvent() {
			return policies;
		}

		public List<ApplicableCallbacks> getMatchedCallbacks(HashMap<String, Serializable> params, Request request) {
			List<ApplicableCallbacks> matched = new ArrayList<ApplicableCallbacks>();
			for (ApplicableCallbacks policy : policies)
				if (matches(policy, params))
					matched.add(policy);
			return matched;
		}

		public boolean matchPolicy(String policyName, HashMap<String, Serializable> params, Request request) {
			for (ApplicableCallbacks policy : policies)
				if (policy.getPolicyName().equals(policyName))
					return matches(policy, params);
			return false;
		}

		private boolean matches(ApplicableCallbacks policy, Map<String, Serializable> params) {
			if (policy.getInvokeOnChange().isEmpty())
				return true;
			if (params != null)
				for (String name : params.keySet())
					if (policy.getInvokeOnChange().contains(
							(role ? ObjectTransformer.mapRoleAttribute(name) : ObjectTransformer.mapIdentityAttribute(name)).toUpperCase()))
						return true;
			return false;
		}
	}

	public static EVENT_TYPE getEventType(String type, String operation) {
		boolean create = isOperationCreate(operation);
		if (isEntityTypeUser(type))
			return create ? EVENT_TYPE.USER_CREATE : "MODIFY".equalsIgnoreCase(operation) ? EVENT_TYPE.USER_MODIFY : EVENT_TYPE.OTHER;
		if (isEntityTypeRole(type))
			return create ? EVENT_TYPE.ROLE_CREATE : "MODIFY".equalsIgnoreCase(operation) ? EVENT_TYPE.ROLE_MODIFY
					: "DELETE".equalsIgnoreCase(operation) ? EVENT_TYPE.ROLE_DELETE : EVENT_TYPE.OTHER;
		if (isEntityTypeMember(type))
			return create ? EVENT_TYPE.ROLE_ASSIGN : "DELETE".equalsIgnoreCase(operation) ? EVENT_TYPE.ROLE_REVOKE : EVENT_TYPE.OTHER;
		return EVENT_TYPE.OTHER;
	}

	public static Set<String> getTargetIDAttributes(List<ApplicableCallbacks> policies) {
		Set<String> attributes = new HashSet<String>();
		for (ApplicableCallbacks policy : policies)
			attributes.add(policy.getTargetIDAttributeName());
		return attributes;
	}

	public static Set<String> getRoleIDAttributes(List<ApplicableCallbacks> policies) {
		Set<String> attributes = new HashSet<String>();
		for (ApplicableCallbacks policy : policies)
			attributes.add(policy.getRoleIDAttributeName());
		return attributes;
	}

	public static boolean isEntityTypeUser(String type) {
		return "User".equalsIgnoreCase(type);
	}

	public static boolean isEntityTypeRole(String type) {
		return "Role".equalsIgnoreCase(type);
	}

	public static boolean isEntityTypeMember(String type) {
		return "RoleUser".equalsIgnoreCase(type);
	}

	public static boolean isOperationCreate(String operation) {
		return "CREATE".equalsIgnoreCase(operation) || "ADD".equalsIgnoreCase(operation);
	}

	public static CallbackResultDAO getCallbackResultDAO() {
		return DAO;
	}

	/** The request that the running orchestration carries out, from the request data of the context; null: none. */
	public static Request getRequestFromContext() throws Exception {
		Object data = ContextManager.getValue("requestData");
		Object id = data instanceof Map ? ((Map<?, ?>) data).get("requestId") : null;
		if (id instanceof ContextAware)
			id = ((ContextAware) id).getObjectValue();
		return id == null ? null : Platform.getService(RequestService.class).getBasicRequestData((String) id);
	}

	public static RequestModel getRequestModel(String modelName) throws Exception {
		return Platform.getService(RequestService.class).getModel(modelName);
	}

	/** The user (also for a role member: "RoleUser") or role of the id, with the attributes asked for (null: all). */
	public static Entity getEntityFromId(String type, String id, Set<String> attributes) throws Exception {
		Identity identity = isEntityTypeRole(type) ? Platform.getService(RoleManager.class).getDetails(id, attributes)
				: Platform.getService(UserManager.class).getDetails(id, AttributeName.USER_KEY.getId(), attributes);
		return new Entity(isEntityTypeRole(type) ? "Role" : "User", id, false, identity.getAttributes());
	}

	/**
	 * Stores the outcome of a callback that the receiver answered, and sets the result of its event
	 * once no callback of the event is pending, with a warning for each of its failed callbacks.
	 */
	public static void handlePostProcessResult(boolean success, CallbackInvocationResult result, String error) {
		try {
			DAO.addCallbackResult(result.getCorrelationId(), success ? "SUCCESS" : "FAILURE", error);
			if (DAO.getPendingResults(result.getOrchestrationId(), result.getEventId()).isEmpty()) {
				EventResult eventResult = new EventResult();
				for (CallbackInvocationResult done : DAO.getResults(result.getOrchestrationId(), result.getEventId()))
					if ("FAILURE".equalsIgnoreCase(done.getResult()))
						eventResult.addWarning(done.getCallbackName() + ":" + done.getErrorCode());
				Platform.getService(OrchestrationEngine.class).setEventResult(result.getOrchestrationId(), result.getEventId(), eventResult);
			}
		} catch (Exception e) {
			CallbackLogger.LOGGER.log(Level.WARNING, "IAM-2030018", new Object[] { result.getCorrelationId(), e });
		}
	}
}
