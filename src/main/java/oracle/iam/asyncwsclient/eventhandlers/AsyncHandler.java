/*
 * Sends asynchronous web service messages to the endpoints named by matching post-process callback
 * policies once an identity event has finished. isApplicable gives a quick answer from the event
 * type and operation alone. Each execute variant checks the event against its own rules, matches
 * policies, loads the target entity and role members into a CallbackLocalCache, stores one
 * invocation record per callback through DBHelper, and then sends the messages.
 * CallbackProcessingState merges stored invocation results with flags set during the current run,
 * so a step that is already recorded is not sent again. RemoteException and
 * ClientTransportException failures go to a RetryHandler, which sleeps and resends; other
 * failures, and messages still failing after the last retry, are marked failed and added as
 * warnings to the result that setEventResult posts to the orchestration engine.
 */
package oracle.iam.asyncwsclient.eventhandlers;

import static oracle.iam.callbacks.common.CallbackHelper.CALLBACK_DEBUG_LEVEL;
import static oracle.iam.callbacks.common.CallbackLogger.LOGGER;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.iam.asyncwsclient.impl.AsyncWSClientServiceImpl;
import oracle.iam.asyncwsclient.impl.BasicRequest;
import oracle.iam.asyncwsclient.impl.BulkNotifyRequest;
import oracle.iam.asyncwsclient.impl.NotifyRequestType;
import oracle.iam.asyncwsclient.impl.PostProcessingRequest;
import oracle.iam.callbacks.common.CallbackHelper;
import oracle.iam.callbacks.common.CallbackHelper.EVENT_TYPE;
import oracle.iam.callbacks.common.CallbackHelper.PolicyMatcher;
import oracle.iam.callbacks.dao.CallbackResultDAO;
import oracle.iam.callbacks.vo.ApplicableCallbacks;
import oracle.iam.callbacks.vo.CallbackConfiguration;
import oracle.iam.callbacks.vo.CallbackConfiguration.ProvisioningStep;
import oracle.iam.callbacks.vo.CallbackInvocationResult;
import oracle.iam.callbacks.vo.CallbackType;
import oracle.iam.configservice.api.LocaleUtil;
import oracle.iam.identity.rolemgmt.api.RoleCategoryManager;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants.RoleAttributeName;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.ProcessState;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.wsschema.transformer.ObjectTransformer;
import oracle.toplink.exceptions.DatabaseException;

/**
 * Post-process event handler that invokes the asynchronous web service callbacks
 * configured by policies for the current event. {@link #isApplicable} limits the
 * invocation to events that have applicable policies, and {@link #execute} matches
 * the policies against the orchestration and request data before sending the messages.
 */
public class AsyncHandler implements PostProcessHandler, ConditionalEventHandler
{
    /**
     * Key of a List<String> of user keys in the orchestration parameters.
     * getSingleEventBeneficiaries reads it when the cache holds no request, which is always the
     * case for bulk orchestrations.
     */
    private static String USER_KEYS   = "userKeys";
    /**
     * Compared case-insensitively with a callback's service WSDL version. On a match,
     * notifications are turned into PostProcessingRequest objects and sent through processCallback
     * instead of processNotification or processBulkNotification.
     */
    private static String FA_VERSION_DROP1  = "FA_VERSION_DROP1";
    /**
     * Entity type strings that EntityReader passes to CallbackHelper.getEntityFromId when it
     * resolves user and role references.
     */
    private static String ENTITY_TYPE_USER  = "User";
    private static String ENTITY_TYPE_ROLE  = "Role";

    /**
     * Used by retryEvents: up to 3 passes, each preceded by Thread.sleep(60000), which is 60
     * seconds. A message that fails transiently on every pass holds the handler thread for about
     * 180 seconds before it is marked failed.
     */
    private static int RETRY_COUNT         = 3;
    private static int RETRY_INTERVAL      = 60000;
    /**
     * Non-create user operations that isEventApplicable accepts. The check upper-cases the
     * operation first, so "modify" matches "MODIFY".
     */
    private static List<String> userOpsHandled = 
            Arrays.asList("ADD", "CREATE", "MODIFY", "DELETE", "SUSPEND", "RESUME", "ENABLE", "DISABLE");
    /**
     * Non-create role operations that isEventApplicable accepts; the match is case-insensitive in
     * the same way as for users.
     */
    private static List<String> roleOpsHandled = 
            Arrays.asList("ADD", "CREATE", "MODIFY", "DELETE");
    /**
     * Role operations that handleOldRoleOrch rewrites into RoleUser membership events. A name
     * ending in ASSIGNROLES becomes CREATE, and one ending in REMOVEROLES becomes DELETE.
     */
    private static List<String> oldRoleOps = Arrays.asList("ASSIGNROLES", "REMOVEROLES", "SELFASSIGNROLES", "SELFREMOVEROLES");
    /**
     * Upper-cased attribute names covering password, password expiry, login and reset counters,
     * the disabled flag, role LDAP GUID and DN, and FAOpData. The field is package-private, and
     * any lookup must upper-case the candidate name before comparing.
     */
    static  List<String> attrsToExclude = Arrays.asList(UserManagerConstants.AttributeName.PASSWORD.getId().toUpperCase(),
                                             UserManagerConstants.AttributeName.PASSWORD_GENERATED.getId().toUpperCase(),
                                             UserManagerConstants.AttributeName.PWD_EXPIRE_DATE.getId().toUpperCase(),
                                             UserManagerConstants.AttributeName.LOGIN_ATTEMPTS_CTR.getId().toUpperCase(),
                                             UserManagerConstants.AttributeName.PWD_RESET_ATTEMPTS_CTR.getId().toUpperCase(),
                                             UserManagerConstants.AttributeName.IS_USER_DISABLED.getId().toUpperCase(),
                                             RoleAttributeName.LDAP_GUID.getId().toUpperCase(),
                                             RoleAttributeName.LDAP_DN.getId().toUpperCase(),
                                             "FAOpData".toUpperCase());
    /**
     * Attribute names that flattenReferenceValues treats as user keys. Such a value is replaced by
     * the referenced user's id attribute; names are compared upper-cased.
     */
    private static List<String> userTypeReferenceAttributes = Arrays.asList(UserManagerConstants.AttributeName.MANAGER_KEY.getId().toUpperCase(),
                                                                        ObjectTransformer.IdentityAttribute.MANAGER.getName().toUpperCase(),
                                                                        RoleAttributeName.OWNER_KEY.getId().toUpperCase());
    /**
     * Attribute names treated as role keys by flattenReferenceValues. They are checked only when
     * the name is not already in the user reference list.
     */
    private static List<String> roleTypeReferenceAttributes = Arrays.asList("PARENT ROLE KEY", 
                                                                        "parentRole".toUpperCase(), 
                                                                        "childRole".toUpperCase());

	/**
	 * Keys of the role categories named "OIM Roles", loaded once per handler instance. Every cache
	 * receives this same set as its excluded categories, so EntityReader.getRoleIDAttrs skips
	 * roles in those categories.
	 */
	private Set<String> ootbRoleCategoryKeys = null;
	
    /**
     * Volatile so the unlocked check in execute is paired with the synchronized reload. A thread
     * that reads true also sees the category set, because the set is filled before this flag is
     * written.
     */
    private volatile boolean ootbCatsInited = false;

    public AsyncHandler()
    {
        super();
    }

    /**
     * Initialize AsyncHandler with handler-specific configuration data as key-value pairs.
     * The parameters are not used by this handler.
     *
     * @param parameter A HashMap of <code>String</code> key-value pairs.
     */
    public void initialize(HashMap<String, String> parameter) 
    {
      //  no-op for this implementation
    }

    /**
     * Returns a <code>boolean</code> to determine whether this handler
     * should be invoked for the specified event.  The
     * {@link AbstractGenericOrchestration} supplied to this method provides
     * the information with which to determine if this is the case.
     *
     * @param orchestration - event to check for applicability.
     * @return <code>boolean</code> value, in this case whether the
     * particular post-processing callbacks should process the orchestration
     * based on available Policies.
     */
    public boolean isApplicable(AbstractGenericOrchestration orchestration)
    {
        // Returns true for bulk requests, and otherwise only when at least one post-process policy
        // exists for the (possibly remapped) type and operation. Attribute conditions are not
        // evaluated here.
        boolean ret = false;

        if (orchestration == null) {
            LOGGER.log(Level.WARNING, "IAM-2030114");
            return false;
        }

        OrchestrationTarget target = orchestration.getTarget();
        String ttype      = (target == null ? null : target.getType());
        String operation  = orchestration.getOperation();

        // The real entity type and operation of a bulk request come from its request model. Only
        // execute resolves that model (through getTargetTypeAndOperation), so bulk requests pass
        // this check unconditionally.
        boolean bulkRequest = ("BulkRequest".equalsIgnoreCase(ttype));
        if (bulkRequest) {
            return true;
        }

        // If user Role operation, map to new operations and entity types
        String[] newRoleOrch = handleOldRoleOrch(ttype, operation);
        // For example, Role with "assignRoles" becomes RoleUser/CREATE, so policies are looked up
        // under the membership event instead of the role event.
        if (newRoleOrch != null) {
            ttype     = newRoleOrch[0];
            operation = newRoleOrch[1];
        }
        ret = CallbackHelper.hasApplicablePoliciesForEvent(
                                 CallbackConfiguration.ProvisioningStep.POST_PROCESS, ttype, operation);
        return ret;
    }

    /**
     * This executes the AsyncHandler logic on the received orchestration and uses the
     * specified criteria for potential invocation of webservice callbacks.
     *
     * @param processId -  process key orchestrating the event being processed.
     * @param eventId - orchestration event key being processed.
     * @param orchestration - actual orchestration event being processed to ascertain if
     *                        web callbacks should be invoked.
     * @return EventResult (optional)
     */
    public EventResult execute(long processId, long eventId,
                               Orchestration orchestration) 
    {
        // Fetched before any check so every early return can still post an EventResult. The
        // warnings list collects "step:error" strings that setEventResult adds to that result.
        OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        List<String> warnings = new ArrayList<String>();
        if (orchestration == null) {
            Object[] params = new Object[] { processId, eventId };
            LOGGER.log(Level.WARNING, "IAM-2030005", params);
            setEventResult(orchEngine, processId, eventId, new EventResult(),
                           "(orchestration == null)", warnings);
            return null;
        }

        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030050");
        /*
         * Get the request from the context. It may be null.
         */
        Request request = null;
        try {
            // If the lookup throws, the event ends at once with an empty result. A null request is
            // allowed and only logged at FINE.
            request = CallbackHelper.getRequestFromContext();
        } catch (Exception ex) {
            Object[] params = new Object[] { processId, eventId, ex.getMessage() };
            LOGGER.log(Level.WARNING, "IAM-2030006", params);
            setEventResult(orchEngine, processId, eventId, new EventResult(),
                           "getRequest exception", warnings);
            return null;
        }

        if (request == null && LOGGER.isLoggable(Level.FINE)) {
            Object[] params = new Object[] { processId, eventId };
            LOGGER.log(Level.FINE, "IAM-2030007", params);
        }
        /*
         * Resolve the entity type and operation of the event; bulk requests
         * are mapped through their request model.
         */
        String[] typeOp    = getTargetTypeAndOperation(orchestration, processId, eventId, request);
        // typeOp holds the type, the operation and "true" or "false" produced by String.valueOf.
        // The flag is parsed back here and later selects between child-request beneficiaries and
        // the request's own beneficiaries.
        String   ttype     = typeOp[0];
        String   operation = typeOp[1];
        boolean  bulkRequest = Boolean.parseBoolean(typeOp[2]);
        
        // Policy lookup and event filtering both key on these two values, so if either is missing
        // or empty the event ends with an empty result.
        if (ttype == null || ttype.isEmpty()  || 
            operation == null || operation.isEmpty()) {
            Object[] params = new Object[] { processId, eventId, ttype, operation };
            LOGGER.log(Level.WARNING, "IAM-2030045", params);
            setEventResult(orchEngine, processId, eventId, new EventResult(),
                           "(ttype == null)", warnings);
            return null;
        }
       
        String targetId  = null;
        if (targetId == null) {
            // The target id comes from the orchestration target's entity id. For user creation it
            // can still be null here and is then filled from the USER_KEY parameter further down.
            OrchestrationTarget target = orchestration.getTarget();
            targetId  = (target == null ? null : target.getEntityId());
        }

        // Check if the event type and operation are handled.
        ProcessState pstate = orchEngine.getProcessState(processId);
        // The process state provides the parent process id that isEventApplicable uses for
        // membership events. A rejected event still gets an empty result.
        boolean goAhead = isEventApplicable(ttype, operation, request, pstate);
        if (!goAhead) {
            Object[] params = new Object[] { processId, eventId, ttype, operation };
            LOGGER.log(Level.WARNING, "IAM-2030030", params);
            setEventResult(orchEngine, processId, eventId,
                           new EventResult(), "", warnings);
            return null;
        } 
        
        String reqID        = (request == null ? null : request.getRequestID());
        // -1 marks "no request". The repository updates below run only when a request exists, and
        // a failure there is only logged, so callbacks are still sent.
        long   reqKey       = (request == null ? -1 : request.getRequestKey());

        if (request != null) {
            try {
                RequestRepository reqRepos = RequestRepository.getInstance();
                reqRepos.updateRequestOrchID(reqKey, processId);
                reqRepos.updateRequestEventID(reqKey, eventId);
            } catch (Exception e) {
                e.printStackTrace();
                Object[] params = new Object[] { reqID, e.getMessage() };
                LOGGER.log(Level.WARNING, "IAM-2030031", params);
            }
        }
        /*
         * Determine which policies match the current event to decide
         * which attributes to process. 
         */
        HashMap<String, Serializable> contextParams = orchestration.getParameters();
        PolicyMatcher pMatcher = CallbackHelper.getPolicyMatcher(ProvisioningStep.POST_PROCESS, ttype, operation);
        // Evaluates each post-process policy's conditions against the orchestration parameters and
        // the request. An empty or null result posts the empty result immediately and sends
        // nothing.
        List<ApplicableCallbacks> pols = pMatcher.getMatchedCallbacks(contextParams, request);
        if (pols == null || pols.size() == 0) {
            setEventResult(orchEngine, processId, eventId, 
                           new EventResult(), "pols == null", warnings);
            if (LOGGER.isLoggable(Level.INFO)) {
                Object[] params = new Object[] { processId, eventId, reqID, reqKey };
                LOGGER.log(Level.INFO, "IAM-2030009", params);
            }
            return null;
        }

        // The event type travels with the cache; addTargetEntityToCache uses it to handle role
        // deletion differently from every other event type.
        CallbackHelper.EVENT_TYPE eType = CallbackHelper.getEventType(ttype, operation); 
        // Build a cache and add the attributes of interest for the event.
        CallbackLocalCache localCache = new CallbackLocalCache(eType, request,
                                                               contextParams, processId,
                                                               eventId);
        // Cheap unlocked check. setOOTBRoleCategories checks again under its lock, so concurrent
        // executions load the categories only once per handler instance.
        if (!ootbCatsInited) {
            setOOTBRoleCategories();
        }
        localCache.setExcludedRoleCategories(ootbRoleCategoryKeys);
        //  Get the possible attributes that are of interest to consuming applications. These are derived
        //  from the matched policies for the current event. 
        Set<String> targetIDs = CallbackHelper.getTargetIDAttributes(pols);
        Set<String> roleIDs   = CallbackHelper.getRoleIDAttributes(pols);
        roleIDs.add(RoleAttributeName.CATEGORY_KEY.getId());
        
        localCache.put(CallbackLocalCache.CACHE_KEY.TARGET_ID_ATTRIBUTES, targetIDs);
        localCache.put(CallbackLocalCache.CACHE_KEY.ROLE_ID_ATTRIBUTES, roleIDs);
        // For user create events without a target id, use the userKey
        // from the orchestration data as the targetId.
        if ((CallbackHelper.isEntityTypeUser(ttype)) &&
            (CallbackHelper.isOperationCreate(operation)) &&
            (targetId == null)) {
            // For a user create the key arrives as a ContextAwareString under the USER_KEY
            // parameter name; its object value is cast to String.
            ContextAwareString cs = (ContextAwareString)contextParams.get(UserManagerConstants.AttributeName.USER_KEY.getId());
            targetId = ((String)cs.getObjectValue());
        }
        String targetGuid = null;
        /*
         *  Get the target Entity from the context or cache it for use 
         *  by downstream policy processors. 
         */
        targetGuid = addTargetEntityToCache(orchestration, localCache, ttype, targetId, processId, eventId);
        boolean roleMemberOp = CallbackHelper.isEntityTypeMember(ttype); 
        // For role membership events the GUID and, when it is missing, the target id are replaced
        // by those of the beneficiary that addRoleMembersToCache caches as TARGET_ENTITY.
        if (roleMemberOp) {
            targetGuid = addRoleMembersToCache(localCache, ttype, operation, processId, eventId, bulkRequest);
            if (targetId == null) {
                Entity entity = (Entity)localCache.get(CallbackLocalCache.CACHE_KEY.TARGET_ENTITY);
                targetId = (entity == null ? null : entity.getID());
            }
        }
            
        CallbackHelper.getCallbackResultDAO();
        // check if any callbacks have already been sent corresponding to this event
        CallbackProcessingState cpState = new CallbackProcessingState(processId);
        cpState.initState(processId, eventId);
        // Set when at least one callback-only initiate was sent. In that case this method does not
        // post the event result.
        boolean waitForResponse = false;
        /*
         * The postProcRequest varies based on whether it is a "callback only"
         * policy or at least one back-channel notification is specified.
         */
        BasicRequest postProcRequest = null;
        // Used in non-bulk mode: each failed message is resent on its own, and the value returned
        // by retryEvents reports whether an initiate went out.
        RetryHandler retryHandler = new RetryHandler(processId, eventId, false);
        DBHelper dbHelper = new DBHelper();
        // Messages are collected first and sent only in the second loop, so every invocation
        // record exists, and every correlation id is known, before anything goes out.
        List<CallbackMsg> msgs = new ArrayList<CallbackMsg>();
        for (ApplicableCallbacks apol : pols) {
            List<CallbackType> callbacks = apol.getAsyncCallbacks();
            if (callbacks == null || callbacks.size() <= 0) {
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { apol.getPolicyName() };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030103", params);
                }
                continue;
            }
            if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030054");
            }
            /*
             * For callback only policies, every callback after the first gets its own
             * copy of the request, since each message carries the correlation ID of
             * its own invocation record.
             */
            boolean callbackOnly = apol.isCallbackOnly();
            // Callback-only policies produce a PostProcessingRequest that invokeInitiate sends.
            // Any policy with a notification produces a NotifyRequestType that invokeNotify sends.
            if (callbackOnly) {
                // callback only
                postProcRequest = new PostProcessingRequest();
            } else {
                // at least one notification
                postProcRequest = new NotifyRequestType();
            }
            // Fills the request from the target ids, the request id and the cached entities for
            // this policy. False means the policy contributes nothing, and it is skipped.
            boolean addedData = WSDLMapper.requestDataToPostRequest(postProcRequest, targetId, targetGuid, 
                                                                    reqID, ttype, operation, null,
                                                                    localCache, apol);
            if (!addedData) {
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { apol.getPolicyName() };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030056", params);
                }
                continue;
            }
            // Counts every callback, including null ones and ones skipped as already processed.
            // Only the first position reuses the built request; later positions get a shallow
            // copy, so each copy can carry its own correlation id. For callbacks [A, B], A uses
            // the original and B a copy; for [null, A], A also gets a copy.
            int numReqsNeeded = 0;
            for (CallbackType callback : callbacks) {
                // This counter is needed to know whether we must copy the request. 
                numReqsNeeded++;
                if (callback == null) {
                    continue;
                }
                String cb = callback.getStepName();
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { processId, eventId, cb };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030011", params);
                }
                if (cb == null) {
                    continue;
                }

                // Skips steps recorded in the database for this event and steps queued earlier in
                // this run. Two policies naming the same endpoint therefore produce a single
                // message.
                boolean done = cpState.alreadyProcessed(cb);
                if (done) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        Object[] params = new Object[] { cb, processId, eventId };
                        LOGGER.log(Level.FINE, "IAM-2030012", params);
                    }
                    continue;
                }
                /*
                 * Record the invocation and queue the message for this callback.
                 */ 
                long id = 0;
                try {
                    // The record is created before the message is built, so its generated id can
                    // become the correlation id.
                    id = dbHelper.createInvocationRecord(processId, eventId, reqID, null, cb);
                    if (callbackOnly) {
                        PostProcessingRequest preq = null;
                        if (numReqsNeeded == 1) {
                            preq = (PostProcessingRequest)postProcRequest;
                        } else {
                            preq = shallowCopy2PostProcRequest(postProcRequest);
                        }
                        // The correlation id is the record id as a plain decimal string, for
                        // example 1234 becomes "1234".
                        preq.setCorrelationID(Long.toString(id));
                        CallbackMsg cmsg = new CallbackMsg(0, preq, id, true);
                        cmsg.setForCallback(callback);
                        msgs.add(cmsg);
                    } else {
                        // All callbacks of a notify policy share one NotifyRequestType. The record
                        // id is kept only in the CallbackMsg and is used when invokeNotify
                        // converts the request for FA_VERSION_DROP1 receivers.
                        CallbackMsg cmsg = new CallbackMsg(0, (NotifyRequestType)postProcRequest, id, false);
                        cmsg.setForCallback(callback);
                        msgs.add(cmsg);
                    }
                    // Marks the step as processed so that later policies naming the same step skip
                    // it.
                    cpState.processedCallback(cb);
                } catch (Exception e) {
                    // The record is marked failed with the exception class name, and a warning of
                    // the form "step:ClassName" is added.
                    String err = e.getClass().getName();
                    dbHelper.updateRecordWithFailure(id, err);
                    warnings.add(cb + ":" + err);
                }
            }
        }
        // Finally, invoke the messages if needed.
        for (CallbackMsg msg : msgs) {
            BasicRequest breq = msg.getRequest();
            long id = msg.getCorrelationId();
            CallbackType callback = msg.getForCallback();
            String cb = callback.getStepName();
            boolean callbackOnly = msg.isCallbackMsg();
            try {
                if (breq != null) {
                    // A sent initiate leaves the record open because a reply is awaited. A sent
                    // notify is marked SUCCESS at once. A false return (no request, or a step name
                    // not starting with "http") marks the record failed with the step name as the
                    // error text.
                    if (callbackOnly) {
                        if (invokeInitiate(msg))
                            waitForResponse = true;
                        else
                            dbHelper.updateRecordWithFailure(id, cb);
                    } else {
                        if (invokeNotify(msg))
                            dbHelper.updateRecordWithSuccess(id);
                        else
                            dbHelper.updateRecordWithFailure(id, cb);
                    }
                }
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { cb };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030055", params);
                }
            } catch (Exception e) {
                Object[] params = new Object[] { cb, processId, eventId,
                                                 e.getMessage() };
                LOGGER.log(Level.WARNING, "IAM-2030014", params);
                // Retry remote and transport failures.
                if (e instanceof java.rmi.RemoteException || 
                    e instanceof com.sun.xml.ws.client.ClientTransportException) {
                    CallbackMsg callbackMsg = new CallbackMsg(0, breq, id, callbackOnly);
                    callbackMsg.setForCallback(callback);
                    retryHandler.addFailedMessage(cb, callbackMsg);
                } else {
                    String err = e.getClass().getName();
                    dbHelper.updateRecordWithFailure(id, err);
                    warnings.add(cb + ":" + err);
                }
            }
        }
        // Now the retry service if needed
        boolean retry = retryHandler.hasRetryEvents();
        if (retry) {
            // In non-bulk mode retryEvents returns true when a retried initiate went out, which
            // also defers the result.
            waitForResponse |= retryHandler.retryEvents(dbHelper, warnings);
        }
        // When an initiate is outstanding, this method returns without posting any result.
        if (!waitForResponse) {
            /*
             * No asynchronous response is expected for this event, so set the
             * result of this handler execution here.
             */
            orchEngine = Platform.getService(OrchestrationEngine.class);
            setEventResult(orchEngine, processId, eventId, new EventResult(),
                           "(waitForResponse == false)", warnings);
        }
        return null;
    }

    /**
     * Compensation for a failed execution. Does nothing in this handler.
     *
     * @param processId -  process key orchestrating the event being processed.
     * @param eventId - orchestration event key being processed.
     * @param orchestration - actual orchestration event being processed to ascertain if
     *                        web callbacks should be invoked.
     */
    public void compensate(long processId, long eventId,
                           AbstractGenericOrchestration orchestration) 
    {
        return;
    }

    /**
     * Cancels an executing handler; not supported by this handler.
     *
     * @param processId -  process key orchestrating the event being processed.
     * @param eventId - orchestration event key being processed.
     * @param orchestration - actual orchestration event being processed to ascertain if
     *                        web callbacks should be invoked.
     * @return always false.
     */
    public boolean cancel(long processId, long eventId,
                          AbstractGenericOrchestration orchestration)
    {
        return false;  
    }
    
    /**
     * Bulk variant: builds one NotifyRequestType per entity and matching policy, groups the
     * messages by callback step name and sends one BulkNotifyRequest per step. No request is
     * consulted and no initiate is sent, so the result is always posted at the end.
     */
    public BulkEventResult execute(long processId, long eventId,
                                   BulkOrchestration orchestration) 
    {
        OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        List<String> warnings = new ArrayList<String>();
        if (orchestration == null) {
            Object[] params = new Object[] { processId, eventId };
            LOGGER.log(Level.WARNING, "IAM-2030005", params);
            setEventResult(orchEngine, processId, eventId, 
                           new BulkEventResult(), "(orchestration == null)", warnings);
            return null;
        }
        // Holds either a single parameter map shared by all entities or one map per entity,
        // aligned with the entity ids by index.
        HashMap<String, Serializable>[] bulkParams = orchestration.getBulkParameters();
        if (bulkParams == null) {
            Object[] params = new Object[] { processId, eventId };
            LOGGER.log(Level.WARNING, "IAM-2030093", params);
            setEventResult(orchEngine, processId, eventId, 
                           new BulkEventResult(), "(bulkParams == null)", warnings);
            return null;
        }
        
        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030050");
        /*
         * Get the target entity type and operation of the bulk orchestration.
         */
        OrchestrationTarget target = orchestration.getTarget();
        String ttype      = (target == null ? null : target.getType());
        String operation  = orchestration.getOperation();
        String entityIds[] = target.getAllEntityId();
        if (entityIds == null || entityIds.length == 0) {
            Object[] params = new Object[] { processId, eventId, ttype, operation };
            LOGGER.log(Level.WARNING, "IAM-2030045", params);
            setEventResult(orchEngine, processId, eventId, new BulkEventResult(),
                           "(entityIds == null)", warnings);
            return null;
        }
        // Checks if the event type and operation are handled.
        ProcessState pstate = orchEngine.getProcessState(processId);
        // With no request, user and role CREATE operations fail the create rule in
        // isEventApplicable, so bulk creations end here with an empty result.
        boolean goAhead = isEventApplicable(ttype, operation, null, pstate);
        if (!goAhead) {
            Object[] params = new Object[] { processId, eventId, ttype, operation };
            LOGGER.log(Level.WARNING, "IAM-2030030", params);
            setEventResult(orchEngine, processId, eventId,
                           new BulkEventResult(), "", warnings);
            return null;
        } 
        
        int numEntities = entityIds.length;
        int numParams = bulkParams.length;
        /*
         * Get all policies for the event once; each entity is matched
         * against them below.
         */
        PolicyMatcher pMatcher = CallbackHelper.getPolicyMatcher(ProvisioningStep.POST_PROCESS, ttype, operation);
        // Fetches every policy for the event once. Each entity is matched against them by name
        // with matchPolicy, since the policies' conditions depend on that entity's parameters.
        List<ApplicableCallbacks> cbForEvent = pMatcher.getAllPoliciesForEvent();
        if (cbForEvent == null || cbForEvent.size() <= 0) {
            setEventResult(orchEngine, processId, eventId, 
                           new BulkEventResult(), "(cbForEvent == null)", warnings);
            if (LOGGER.isLoggable(Level.INFO)) {
                Object[] params = new Object[] { processId, eventId, null, null };
                LOGGER.log(Level.INFO, "IAM-2030009", params);
            }
            return null;
        }
        // Pre-populate some event specific data to share in all services invocations.    
        String  reqID       = null;
        Set<String> targetIDs = CallbackHelper.getTargetIDAttributes(cbForEvent);
        Set<String> roleIDs   = CallbackHelper.getRoleIDAttributes(cbForEvent);
        roleIDs.add(RoleAttributeName.CATEGORY_KEY.getId());
        /*
         * Load the callbacks already invoked for this event.
         */
        CallbackProcessingState cpState = new CallbackProcessingState(processId);
        // The batch size is the entity count, so the per-step flag arrays have one slot per entity
        // position.
        cpState.initState(processId, eventId, numEntities);
        EVENT_TYPE eType = CallbackHelper.getEventType(ttype, operation);
        // Initialize  cache
        CallbackLocalCache localCache = new CallbackLocalCache(eType, null,
                                                               null, processId, eventId);
        if (!ootbCatsInited) {
            setOOTBRoleCategories();           
        }
        localCache.setExcludedRoleCategories(ootbRoleCategoryKeys);
        /*
         *  Next, analyze each callback's policies and build a map of bulk callback messages, 
         *  once per callback to send all the targets.
         */
        HashMap<String, List<CallbackMsg>> callbackMessages = new HashMap<String, List<CallbackMsg>>();
        if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
            Object[] params = new Object[] { numEntities };
            LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030104", params);
        }
        for (int orchIndex = 0; orchIndex < numEntities; orchIndex++) {
            String targetId  = entityIds[orchIndex];
            HashMap <String, Serializable> orchParam = null;
            // A single map serves every entity. Otherwise maps are taken by index and positions
            // past the end get null; for 3 entities and 2 maps, entity 2 gets null.
            if (numParams == 1) {
                orchParam = bulkParams[0];
            } else {
                orchParam = (orchIndex < numParams ? bulkParams[orchIndex] : null);
            }
            // Reset the cache for this entity, keeping the attributes of interest for the event.
            localCache.cleanInit(null, orchParam);
            localCache.put(CallbackLocalCache.CACHE_KEY.TARGET_ID_ATTRIBUTES, targetIDs);
            localCache.put(CallbackLocalCache.CACHE_KEY.ROLE_ID_ATTRIBUTES, roleIDs);
            for (ApplicableCallbacks ac : cbForEvent) {
                List<CallbackType> callbacks = ac.getAsyncCallbacks();
                if (callbacks == null || callbacks.size() <= 0) {
                    if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                        Object[] params = new Object[] { ac.getPolicyName() };
                        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030103", params);
                    }
                    continue;
                }
                // Matches this policy by name against the current entity's parameters, with no
                // request.
                boolean match = pMatcher.matchPolicy(ac.getPolicyName(), orchParam, null);
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { ac.getPolicyName(), match };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030105", params);
                }
                if (!match) {
                    continue;
                }
                /*
                 *  Get the target Entity from the context or cache it for use 
                 *  by downstream policy processors. 
                 */
                String targetGuid = null;
                boolean roleMemberOp = CallbackHelper.isEntityTypeMember(ttype);
                targetGuid = addTargetEntityToCache(orchestration, localCache, ttype, targetId, processId, eventId);
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { targetGuid };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030106", params);
                }
                if (roleMemberOp) {
                    // Passing false selects getSingleEventBeneficiaries. With no request in the
                    // cache, beneficiaries come from the USER_KEYS list in this entity's
                    // parameters.
                    targetGuid = addRoleMembersToCache(localCache, ttype, operation, processId, eventId, false);
                    if (targetId == null) {
                        Entity entity = (Entity)localCache.get(CallbackLocalCache.CACHE_KEY.TARGET_ENTITY);
                        targetId = (entity == null ? null : entity.getID());
                    }
                } 
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030054");
                }
                // A new request is built for each entity and policy, and the policy's callbacks
                // share it.
                NotifyRequestType postProcRequest = new NotifyRequestType();
                boolean added = WSDLMapper.requestDataToPostRequest(postProcRequest, targetId, targetGuid, 
                                                                    reqID, ttype, operation, null,
                                                                    localCache, ac);
                if (!added) {
                    if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                        Object[] params = new Object[] { ac.getPolicyName() };
                        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030056", params);
                    }
                    continue;
                }
                for (CallbackType callback : callbacks) {
                    if (callback == null) {
                        continue;
                    }
                    String cb = callback.getStepName();
                    if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                        Object[] params = new Object[] { processId, eventId, cb, orchIndex };
                        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030095", params);
                    }
                    if (cb == null) {
                        continue;
                    }
                    // Skip callbacks already invoked for this entity.
                    boolean done = cpState.alreadyProcessed(cb, orchIndex);
                    if (done) {
                        if (LOGGER.isLoggable(Level.FINE)) {
                            Object[] params = new Object[] { cb, processId, eventId, orchIndex };
                            LOGGER.log(Level.FINE, "IAM-2030096", params);
                        }
                        continue;
                    }
                    // Cached up a message for this orchestration with this callback to process.
                    List<CallbackMsg> lst = callbackMessages.get(cb);
                    if (lst == null) {
                        lst = new ArrayList<CallbackMsg>();
                        callbackMessages.put(cb, lst);
                    }
                    // The order is the entity index. The correlation id is -1 until the invocation
                    // record is created just before sending.
                    CallbackMsg oreq = new CallbackMsg(orchIndex, postProcRequest, -1, false);
                    oreq.setForCallback(callback);
                    lst.add(oreq);
                    // Mark this callback as processed for this orchestration in this process.
                    cpState.processedCallback(cb, orchIndex);
                }
            }
        }
        /*
         * At this point, the set of notify messages to send to all the 
         * orchestrations for each callback has been computed.
         * Lets send all the bulk notifications!
         */
        RetryHandler retryHandler = new RetryHandler(processId, eventId, true);
        DBHelper dbHelper = new DBHelper();
        if (callbackMessages != null) {
            CallbackHelper.getCallbackResultDAO();
            Set<String> callbacks = callbackMessages.keySet();
            for (String cb : callbacks) {
                List<CallbackMsg> bulkMsgs = callbackMessages.get(cb);
                if (bulkMsgs == null || bulkMsgs.size() <= 0) {
                    continue;
                }
                // One bulk request per step name; its notify list follows the order of the message
                // list so positions stay aligned.
                BulkNotifyRequest bulkReq = new BulkNotifyRequest();
                List<NotifyRequestType> notes = bulkReq.getNotifyRequest();
                // Create an invocation record for each message of the callback.
                for (CallbackMsg omsg : bulkMsgs) {
                    int msgId = omsg.getOrder();
                    NotifyRequestType msg = (NotifyRequestType)omsg.getRequest();
                    // The external message id is the entity position as a string, for example
                    // entity 4 gives "4"; alreadyProcessed parses it back on a later run. This
                    // call sits outside the try below, so an EventFailedException from it leaves
                    // execute.
                    long id = dbHelper.createInvocationRecord(processId, eventId, null, Integer.toString(msgId), cb);
                    omsg.setCorrelationId(id);
                    notes.add(msg);
                }
                try {
                    if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                        Object[] params = new Object[] { processId, eventId, cb };
                        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030011", params);
                    }
                    // A false return (no messages, or a step name not starting with "http") marks
                    // every record of the group failed with the step name as the error text.
                    boolean sent = invokeBulkNotify(bulkReq, bulkMsgs);
                    if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                        Object[] params = new Object[] { cb };
                        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030055", params);
                    }
                    // Mark the outcome for all of the ordinal id correlation ids.
                    for (CallbackMsg omsg : bulkMsgs) {
                        long id = omsg.getCorrelationId();
                        if (sent)
                            dbHelper.updateRecordWithSuccess(id);
                        else
                            dbHelper.updateRecordWithFailure(id, cb);
                    }

                } catch (Exception e) {
                    Object[] params = new Object[] { cb, processId, eventId,
                                                     e.getMessage() };
                    LOGGER.log(Level.WARNING, "IAM-2030014", params);
                    // Retry remote and transport failures.
                    if (e instanceof java.rmi.RemoteException || 
                        e instanceof com.sun.xml.ws.client.ClientTransportException) {
                        // Remote problems--retry later
                        retryHandler.addFailedMessage(cb, bulkMsgs);
                    } else {
                        String err = e.getClass().getName();
                        // Otherwise mark each record as failed.
                        for (CallbackMsg omsg : bulkMsgs) {
                            long id = omsg.getCorrelationId();
                            dbHelper.updateRecordWithFailure(id, err);
                        }
                        warnings.add(cb + ":" + err);
                    }
                }
            }
        }
        // Now the retry service if needed
        boolean retry = retryHandler.hasRetryEvents();
        if (retry) {
            // The returned flag is ignored because the bulk path never sends an initiate.
            retryHandler.retryEvents(dbHelper, warnings);
        }
        /*
         * Set the result of this handler execution. 
         */
        setEventResult(orchEngine, processId, eventId, 
                       new BulkEventResult(), "(waitForResponse == false)", warnings);
        return null;
    }

    
    /*
     * Make sure the old role orchestration names and eventtypes map
     * to new RoleMember ones.
     */
    static String[] handleOldRoleOrch(String ttype, String operation)
    {
        // Returns {"RoleUser", "CREATE"} or {"RoleUser", "DELETE"} for a Role type whose
        // upper-cased operation is in oldRoleOps, and null otherwise, in which case callers keep
        // their values. For example, "SelfRemoveRoles" becomes "SELFREMOVEROLES", ends with
        // REMOVEROLES, and maps to DELETE.
        String[] ret = null;
        if (CallbackHelper.isEntityTypeRole(ttype) && operation != null) {
            String op = operation.toUpperCase();
            if (oldRoleOps.contains(op)) {
                ret = new String[2];
                ret[0] = "RoleUser";
                if (op.endsWith("ASSIGNROLES")) {
                    ret[1] = "CREATE";
                } else if (op.endsWith("REMOVEROLES")) {
                    ret[1] = "DELETE";
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for a null key. If the RoleManager lookup throws, it logs a warning and returns
     * an empty list; otherwise it returns the list RoleManager gives back.
     */
    static List<Role> getUserMemberships(String targetId) 
    {
        /*
         *  Given the user's key, get the user's existing roles. 
         */
        List<Role> roles = null;
        if (targetId != null) {
            RoleManager roleManager = oracle.iam.platform.Platform.getService(RoleManager.class);
            roles =  new ArrayList<Role>();
            try {
                roles = roleManager.getUserMemberships(targetId, false);
            } catch (Exception ex) {
                Object[] params = new Object[] { targetId, ex.getMessage() };
                LOGGER.log(Level.WARNING, "IAM-2030036", params);
            } 
        }
        if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
            Object[] params = new Object[] { (roles == null ? 0 : roles.size()) };
            LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030063", params);
        }
        return roles;
    }

    /*
     * This event handler filter is used to identify applicable
     * operations and users to process events.
     */
    private boolean isEventApplicable(String ttype, String operation,
                                      Request request, ProcessState pstate)
    {
        // A null operation or an unknown entity type gives false.
        boolean ret = false;

        if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
            Object[] params = new Object[] { ttype, operation };
            LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030059", params);
        }
        
        // isParent returns a String that is parsed as a boolean. Without a request the event
        // counts as not being a parent.
        boolean notParent = (request == null ? true : !Boolean.parseBoolean(request.isParent()));
        if (operation != null) {
            if (CallbackHelper.isEntityTypeUser(ttype)) {
                if (CallbackHelper.isOperationCreate(operation)) {
                    // Creations qualify only when a request exists and has no parent request, so a
                    // create with no request, as in bulk orchestrations, is rejected.
                    ret = (request != null && request.getParentRequest() == null);
                } else {
                    // Other user operations must be listed, and when a request exists it must not
                    // be a parent request.
                    ret = userOpsHandled.contains(operation.toUpperCase());
                    if (ret && request != null) {
                        ret = notParent;
                    }
                }
            } else if (CallbackHelper.isEntityTypeRole(ttype)) {
                if (CallbackHelper.isOperationCreate(operation)) {
                    ret = (request != null && request.getParentRequest() == null);
                } else {
                    ret = roleOpsHandled.contains(operation.toUpperCase());
                    if (ret && request != null) {
                        ret = notParent;
                    }
                }
            } else if (CallbackHelper.isEntityTypeMember(ttype)) {
                /*
                 * Treat a Role association add or removal event as eligible for
                 * the rule processing if it is (1) not a component of some higher
                 * level request and (2) not a part of some other IAM orchestration.
                 */
                long parentProcId = (pstate == null ? 0 : pstate.getParentProcessId());
                ret = (parentProcId > 0 ? false : true);
                if (request != null) {
                    ret &= ((request.getParentRequest() == null) ? true : false);
                }
            }
        }

        return ret;
    }
    
    /*
     *  Get the target Entity from the context or cache it for use 
     *  by downstream policy processors. 
     */
    private String addTargetEntityToCache(AbstractGenericOrchestration orchestration, CallbackLocalCache localCache,
                                          String ttype, String targetId, long processId, long eventId)
    {
        // Returns the target GUID or null. As a side effect it caches TARGET_ENTITY, or
        // DELETED_ROLE for role deletions.
        String ret = null;
        HashMap <String, Serializable> contextParams = localCache.getEventOrchParams();
        localCache.getEventRequest();
  
        if (contextParams != null) {
            // Starts from the GUID in the orchestration parameters, which is cast to String.
            ret = (String)contextParams.get(CallbackHelper.GUID_ATTR);
        }
        // Look up the target entity unless only its guid is needed and it is already known.
        Set<String> attrs = (Set<String>)localCache.get(CallbackLocalCache.CACHE_KEY.TARGET_ID_ATTRIBUTES);
        // The lookup is skipped when the policies ask only for the GUID and the context already
        // supplied it, so {GUID_ATTR} plus a context GUID means no read and no cached entity. It
        // is also skipped when there is no target id.
        if (!(attrs != null && attrs.contains(CallbackHelper.GUID_ATTR) && attrs.size() == 1 && ret != null) &&
            targetId != null) {
            // For role deletion the role is read from the orchestration's inter-event data, keyed
            // by the target id, and is cast to Identity; no lookup is made, and the returned GUID
            // stays the context value.
            if (localCache.getEventType() == EVENT_TYPE.ROLE_DELETE) {
                HashMap<String, Serializable> interEventData = orchestration.getInterEventData();
                if (interEventData != null) {
                    Object obj = interEventData.get(targetId);
                    if (obj != null) {
                        Identity role = (Identity)obj;
                        localCache.put(CallbackLocalCache.CACHE_KEY.DELETED_ROLE, role);
                    }                   
                }
            } else {
                try {
                    // Only the attributes the policies asked for are requested. On success the
                    // GUID is replaced by the entity's own value, or by null if the entity lacks
                    // it. If the lookup throws, the earlier value is kept.
                    Entity  entity = CallbackHelper.getEntityFromId(ttype, targetId, attrs);
                    Object obj = EntityReader.getEntityAttribute(entity, CallbackHelper.GUID_ATTR);
                    ret = (obj == null ? null : obj.toString());
                    if (entity != null) {
                        localCache.put(CallbackLocalCache.CACHE_KEY.TARGET_ENTITY, entity);
                    }
                } catch (Exception ex) {
                    Object[] params = new Object[] { processId, eventId, ex.getMessage() };
                    LOGGER.log(Level.WARNING, "IAM-2030046", params);
                }
            }
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            Object[] params = new Object[] { processId, eventId, ret };
            LOGGER.log(Level.FINE, "IAM-2030010", params);
        }
        return ret;
    }
        
    /**
     * This actually invokes the callback receiver's initiation receiver
     * through AsyncWSClientServiceImpl.
     * 
     * @param cmsg the message holding the request and its callback
     * @return true if the callback was invoked
     */
    private static boolean invokeInitiate(CallbackMsg cmsg)
        throws Exception
    {
        // Returns false without sending when the message has no request or step name, or when the
        // step name does not start with "http", ignoring case. Otherwise the step name itself is
        // the endpoint passed to processCallback, and any exception propagates so the caller can
        // decide whether to retry.
        CallbackType callback = (cmsg == null ? null : cmsg.getForCallback());
        String cb = (callback == null ? null : callback.getStepName());
        PostProcessingRequest postProcRequest = (PostProcessingRequest)cmsg.getRequest();
        if (postProcRequest != null && cb != null) {
            String lcb = cb.toLowerCase();
            if (lcb.startsWith("http")) {
                AsyncWSClientServiceImpl impl = new AsyncWSClientServiceImpl();
                impl.processCallback(postProcRequest, cb);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * This actually invokes the callback receiver's notification receiver
     * through AsyncWSClientServiceImpl.
     * 
     * @param cmsg the message holding the request and its callback
     * @return true if the callback was invoked
     */
    private static boolean invokeNotify(CallbackMsg cmsg)
        throws Exception
    {
        CallbackType callback = (cmsg == null ? null : cmsg.getForCallback());
        String cb = (callback == null ? null : callback.getStepName());
        NotifyRequestType notifyRequest = (NotifyRequestType)cmsg.getRequest();
        if (notifyRequest != null && cb != null) {
            String lcb = cb.toLowerCase();
            if (lcb.startsWith("http")) {
                AsyncWSClientServiceImpl impl = new AsyncWSClientServiceImpl();
                // FA_VERSION_DROP1 receivers get a PostProcessingRequest built from the notify
                // request with a prefixed correlation id; all other versions, including a null
                // version, get processNotification.
                String version = callback.getServiceWSDLVersion();
                if (version != null && FA_VERSION_DROP1.equalsIgnoreCase(version)) {
                    // Send the notification as a postprocessing request carrying the correlation ID.
                    long id = cmsg.getCorrelationId();
                    PostProcessingRequest postProcRequest = notifyRequest2PostProcessingRequest(notifyRequest, id);
                    impl.processCallback(postProcRequest, cb);
                } else {
                    impl.processNotification(notifyRequest, cb);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * This actually invokes the callback receiver's bulk notification receiver
     * through AsyncWSClientServiceImpl.
     * 
     * @param notifyRequest the bulk request to send
     * @param bulkMsgs the messages contained in the bulk request
     * @return true if the callback was invoked
     */
    private static boolean invokeBulkNotify(BulkNotifyRequest notifyRequest, List<CallbackMsg> bulkMsgs) 
        throws Exception
    {
        // An empty or null message list gives false. The endpoint and WSDL version are taken from
        // the first message's callback, which covers the whole group because execute groups
        // messages by step name.
        if (bulkMsgs == null || bulkMsgs.size() <= 0) {
            return false;
        }
        CallbackMsg cmsg = bulkMsgs.get(0);
        CallbackType callback = (cmsg == null ? null : cmsg.getForCallback());
        String cb = (callback == null ? null : callback.getStepName());
        if (notifyRequest != null && cb != null) {
            String lcb = cb.toLowerCase();
            if (lcb.startsWith("http")) {
                AsyncWSClientServiceImpl impl = new AsyncWSClientServiceImpl();
                String version = callback.getServiceWSDLVersion();
                // For FA_VERSION_DROP1 receivers each message is converted and sent on its own
                // call, in list order. An exception stops the loop and reaches the caller.
                if (version != null && FA_VERSION_DROP1.equalsIgnoreCase(version)) {
                    for (CallbackMsg msg : bulkMsgs) {
                        long id = msg.getCorrelationId();
                        NotifyRequestType nRequest = (NotifyRequestType)msg.getRequest();
                        PostProcessingRequest postProcRequest = notifyRequest2PostProcessingRequest(nRequest, id);
                        impl.processCallback(postProcRequest, cb);
                    }
                } else {
                    impl.processBulkNotification(notifyRequest, cb);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * Returns {type, operation, "true"|"false"}. For a bulk request the type and operation come
     * from the request model named by the request, and are then passed through handleOldRoleOrch.
     * For example, a model for Role and ASSIGNROLES yields {"RoleUser", "CREATE", "true"}. If the
     * model lookup throws, a warning is logged and the values read before the lookup are kept.
     */
    private String[] getTargetTypeAndOperation(Orchestration orchestration, long processId,
                                               long eventId, Request request)
    {
        String[] ret = new String[3];

        OrchestrationTarget target  = orchestration.getTarget();
        String ttype                = (target == null ? null : target.getType());
        String operation            = orchestration.getOperation();

        if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
            Object[] params = new Object[] { ttype, operation };
            LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030051", params);
        }
        boolean bulkRequest = ("BulkRequest".equalsIgnoreCase(ttype));
        // If bulk event, get the true target type and
        // operation for processing status.
        RequestModel reqModel = null;
        String modelName = (request == null ? null : request.getRequestModelName());
        if (bulkRequest) {
            try {
                reqModel  = CallbackHelper.getRequestModel(modelName);
                ttype     = reqModel.getEntityType();
                operation = reqModel.getOperation();
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { ttype, operation };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030052", params);
                }
                // Make sure we map old role request type to new ones.
                String[] newRoleOrch = handleOldRoleOrch(ttype, operation);
                if (newRoleOrch != null) {
                    ttype     = newRoleOrch[0];
                    operation = newRoleOrch[1];
                }
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { ttype, operation };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030052", params);
                }
            } catch (Exception ex) {
                Object[] params = new Object[] { processId, eventId, modelName, ex.getMessage() };
                LOGGER.log(Level.WARNING, "IAM-2030048", params);              
            } 
        }
        ret[0] = ttype;
        ret[1] = operation;
        ret[2] = String.valueOf(bulkRequest);
        
        return ret;
    }
    
    
    /**
     * Loads beneficiaries from the request (single events) or its child requests (bulk requests)
     * and caches the map as BENEFICIARY_MAP. The map's first value becomes TARGET_ENTITY; HashMap
     * iteration order decides which beneficiary that is. Returns that entity's GUID, or its ID
     * when the GUID is absent, and null when there are no beneficiaries.
     */
    private String addRoleMembersToCache(CallbackLocalCache localCache, String ttype, String operation, 
                                        long processId, long eventId, boolean bulkRequest)
    {
        String ret   = null;
        HashMap<String, Entity> entities = null;
        if (!bulkRequest) {
            entities = getSingleEventBeneficiaries(localCache, ttype);
        } else {
            entities = getBulkEventBeneficiaries(localCache, ttype);
        }
        if (entities != null && !entities.isEmpty()) {
            // Only the first beneficiary is used as the target.
            if (entities.size() > 1 && LOGGER.isLoggable(Level.FINE)) {
                Object[] params = new Object[] { operation, processId, eventId, null };
                LOGGER.log(Level.FINE, "IAM-2030047", params);
            }
            localCache.put(CallbackLocalCache.CACHE_KEY.BENEFICIARY_MAP, entities);
            Entity entity = (entities == null ? null : entities.values().iterator().next());
            Object obj = EntityReader.getEntityAttribute(entity, CallbackHelper.GUID_ATTR);
            ret = (obj == null ? entity.getID() : obj.toString());
            // Adds the first beneficiary as the basis for the identity attributes for the ordinal targetId attribute.
            localCache.put(CallbackLocalCache.CACHE_KEY.TARGET_ENTITY, entity);
        }
        return ret;
    }
    
    private HashMap<String, Entity> getSingleEventBeneficiaries(CallbackLocalCache localCache, String ttype)
    {
        // Returns a map from beneficiary key to entity, or null when there is nothing to load.
        // Keys whose lookup throws are logged and left out.
        HashMap<String, Entity> entities = null;
        Request request = localCache.getEventRequest();
        Set<String> attrs = (Set<String>)localCache.get(CallbackLocalCache.CACHE_KEY.TARGET_ID_ATTRIBUTES);       
        if (request != null) {
            // With a request, the beneficiaries of that request are looked up using the target id
            // attributes of the matched policies.
            List<Beneficiary> bens = request.getBeneficiaries();
            if (bens != null && bens.size() > 0) {
                String benKey = null;
                entities = new HashMap<String, Entity>();
                for (Beneficiary ben : bens) {
                    benKey = ben.getBeneficiaryKey();
                    try {
                        Entity  entity = CallbackHelper.getEntityFromId(ttype, benKey, attrs);
                        entities.put(benKey, entity);
                    } catch (Exception ex) {
                        Object[] params = new Object[] { benKey, ex.getMessage() };
                        LOGGER.log(Level.WARNING, "IAM-2030049", params);
                    }
                }
            }
        } else {
            // Get the beneficiaries from the postprocess handler data, if any.
            HashMap<String, Serializable> orchParams = localCache.getEventOrchParams();
            if (orchParams != null) {
                // The parameter value is cast unchecked to List<String>; each entry is a user key.
                List<String> users = (List<String>)orchParams.get(USER_KEYS);
                if (users != null && users.size() > 0) {
                    entities = new HashMap<String, Entity>();
                    for (String usr : users) {
                        try {
                            Entity  entity = CallbackHelper.getEntityFromId(ttype, usr, attrs);
                            entities.put(usr, entity);
                        } catch (Exception ex) {
                            Object[] params = new Object[] { usr, ex.getMessage() };
                            LOGGER.log(Level.WARNING, "IAM-2030049", params);
                        }
                    }
                }
            }
        }

        return entities;
    }

    private HashMap<String, Entity> getBulkEventBeneficiaries(CallbackLocalCache localCache, String entityType)
    {
        // Returns null when there is no request or it has no child requests; otherwise it returns
        // a map, which may be empty.
        Request prequest = localCache.getEventRequest();
        List<Request> children = ((prequest == null) ? null : prequest.getChildRequests());
        if (children == null || children.size() == 0) {
            return null;
        }
        // Beneficiaries are deduplicated across children, and a failed lookup is added to the set
        // too, so it is not tried again. For children holding [A, B] and [B, C], only A, B and C
        // are looked up.
        Set<String> seen = new HashSet<String>();
        HashMap<String, Entity> entityMap = new HashMap<String, Entity>();
        
        Set<String> attrs = (Set<String>)localCache.get(CallbackLocalCache.CACHE_KEY.TARGET_ID_ATTRIBUTES);
        for (Request request : children) {
            List<Beneficiary> bens = request.getBeneficiaries();
            if (bens == null || bens.size() <= 0) {
                continue;
            }
            String target = null;
            int i = 0;
            for (Beneficiary ben : bens) {
                target = ben.getBeneficiaryKey();
                // See if we've seen this beneficiary
                if (seen.contains(target)) {
                    continue;
                }
                try {
                    Entity entity = CallbackHelper.getEntityFromId(entityType, target, attrs);
                    entityMap.put(target, entity);
                } catch (Exception ex) {
                  //  Eat any db exception, this user may not exist.
                    Object[] params = new Object[] { target, ex.getMessage() };
                    LOGGER.log(Level.WARNING, "IAM-2030049", params);
                }
                seen.add(target);
            }
        }
        return entityMap;
    }

    /**
     * Runs its check again under the lock, so only the first caller searches. The search asks for
     * role categories whose name equals "OIM Roles" and fetches only their keys.
     */
    private synchronized void setOOTBRoleCategories()
    {
        if (ootbCatsInited) {
            return;
        }
        ootbRoleCategoryKeys = new HashSet<String>();

	    RoleCategoryManager roleCatManager = Platform.getService(RoleCategoryManager.class);
        SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_NAME, "OIM Roles", SearchCriteria.Operator.EQUAL);
        Set<String> searchAttrs = new HashSet<String>();
        searchAttrs.add(RoleManagerConstants.ROLE_CATEGORY_KEY);
        try {
            List<RoleCategory> roleCategories = roleCatManager.search(criteria, searchAttrs,  null);
            int numDefaultCats = (roleCategories == null ? 0 : roleCategories.size());
            if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                Object[] params = new Object[] { numDefaultCats };
                LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030100", params);
            } 
            if (roleCategories != null) {
                for (RoleCategory cat : roleCategories) {
                    String key = cat.getEntityId();
                    ootbRoleCategoryKeys.add(key);
                    if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                        Object[] params = new Object[] { key };
                        LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030101", params);
                    }
                }
            }
        } catch (Exception ex) {
            Object[] params = new Object[] {  ex.getMessage() };
            LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030102", params);          
        }
        // Written last so that the volatile write publishes the filled set to threads that check
        // the flag without the lock.
        ootbCatsInited = true;
    }
    
    /**
     * Adds the warnings to the result and posts it for the process and event. A null engine or
     * result, or an exception from the engine, is only logged; msg appears only in the exception
     * log, where it identifies the caller's exit point.
     */
    private void setEventResult(OrchestrationEngine orchEngine, long processId, long eventId,
                                EventResult result, String msg, List<String> warnings)
    {
        try {
            if (orchEngine != null && result != null) {
                if (warnings != null) {
                    for (String warning : warnings) {
                        result.addWarning(warning);
                    }
                }
                orchEngine.setEventResult(processId, eventId, result);
            } else {
                Object[] params = new Object[] { processId };
                LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030110", params);
            }
        } catch (Exception ex) {
            Object[] params = new Object[] { processId, msg, ex.getMessage() };
            LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030111", params);
        }
    }

    /**
     * Copies the request data, locale, operation, request id, target GUID and target type. The
     * correlation id is NOTIFY_COR_ID_PREFIX plus the record id, unlike the plain number set on
     * callback-only requests. Returns null for a null input.
     */
    private static PostProcessingRequest notifyRequest2PostProcessingRequest(NotifyRequestType notifyRequest, long correlationId)
    {
        PostProcessingRequest postProcRequest = null;
        if (notifyRequest != null) {
            postProcRequest = new PostProcessingRequest();
            postProcRequest.setRequestData(notifyRequest.getRequestData());
            postProcRequest.setLocale(notifyRequest.getLocale());
            postProcRequest.setOperation(notifyRequest.getOperation());
            postProcRequest.setRequestID(notifyRequest.getRequestID());
            postProcRequest.setTargetGUID(notifyRequest.getTargetGUID());
            postProcRequest.setTargetType(notifyRequest.getTargetType());
            String sid = CallbackHelper.NOTIFY_COR_ID_PREFIX + Long.toString(correlationId);
            postProcRequest.setCorrelationID(sid);
        }
        return postProcRequest;
    }

    /**
     * Copies the same six fields without a correlation id, so the caller must set the copy's own.
     * Returns null for a null input.
     */
    private static PostProcessingRequest shallowCopy2PostProcRequest(BasicRequest req)
    {
        PostProcessingRequest postProcRequest = null;
        if (req != null) {
            postProcRequest = new PostProcessingRequest();
            postProcRequest.setRequestData(req.getRequestData());
            postProcRequest.setLocale(req.getLocale());
            postProcRequest.setOperation(req.getOperation());
            postProcRequest.setRequestID(req.getRequestID());
            postProcRequest.setTargetGUID(req.getTargetGUID());
            postProcRequest.setTargetType(req.getTargetType());
        }
        return postProcRequest;
    }

    /**
     * Per-event cache of the request, orchestration parameters and
     * looked up data shared by the policy processors.
     */
    static class CallbackLocalCache
    {
        /**
         * Replaced for every bulk entity by cleanInit; null when the cache is built for a bulk
         * orchestration.
         */
        private HashMap<String, Serializable> orchParams;
        /**
         * put ignores null keys and values, so a null from get means the value was never stored or
         * was cleared.
         */
        private HashMap<CACHE_KEY, Object>    cache       = new HashMap<CACHE_KEY, Object>();
        private Request request;
        private EVENT_TYPE  eType;
        /**
         * The same set object that the handler loaded; it is set after construction through
         * setExcludedRoleCategories.
         */
        private Set<String> ootbCats;
        private long processId;
        private long eventId;

        /**
         * Of these keys, this file writes TARGET_ID_ATTRIBUTES, ROLE_ID_ATTRIBUTES,
         * BENEFICIARY_MAP, TARGET_ENTITY and DELETED_ROLE.
         */
        public enum CACHE_KEY
        {
            TARGET_ID_ATTRIBUTES,
            ROLE_ID_ATTRIBUTES,
            BENEFICIARY_MAP,
            TARGET_ENTITY,
            USER,
            USER_ROLES,
            USER_MODS,
            ROLE,
            ROLE_MODS,
            ROLE_ENTITIES,
            DELETED_ROLE,
            DEFAULT_LOCALE
        }


        public CallbackLocalCache(EVENT_TYPE eType, Request request,
                                  HashMap<String, Serializable> params,
                                  long processid, long eventid)
        {
            this.request   = request;
            this.orchParams = params;
            this.eType     = eType;
            processId = processid;
            eventId = eventid;
        }
        
        /**
         * Keeps the event type, the ids and the excluded categories but drops every cached value,
         * so callers must put the attribute sets back after each call.
         */
        public void cleanInit(Request request, HashMap<String, Serializable> params)
        {
            this.request   = request;
            this.orchParams = params;
            cache.clear();
        }

        public long getProcessId()
        {
            return processId;
        }

        public long getEventId()
        {
            return eventId;
        }

        public HashMap<String, Serializable> getEventOrchParams()
        {
            return orchParams;
        }

        public Request getEventRequest()
        {
            return request;
        }

        /**
         * Storing null is ignored and does not remove an earlier value for the key.
         */
        public void put(CallbackLocalCache.CACHE_KEY key, Object value)
        {
            if (key != null && value != null) {
                cache.put(key, value);
            }
        }

        public Object get(CallbackLocalCache.CACHE_KEY key)
        {
            Object ret = null;
            if (key != null) {
                ret = cache.get(key);
            }
            return ret;
        }
                
        public EVENT_TYPE getEventType()
        {
            return this.eType;
        }

        public void setExcludedRoleCategories(Set<String> cats)
        {
            ootbCats = cats;
        }
        
        /**
         * Returns false when either the excluded set or the category key is null.
         */
        public boolean isRoleCategoryExcluded(String cat)
        {
            boolean ret = false;          
            if (ootbCats != null && cat != null) {
                ret = ootbCats.contains(cat);
            }
            return ret;
        }

    }

    /**
     * Tracks which steps are already invoked for one event. It combines stored
     * CallbackInvocationResult rows with in-run flags held per upper-cased step name, one boolean
     * per bulk position. One of the initState methods must run first, because the other methods
     * read currentStateCb.
     */
    static class CallbackProcessingState
    {
        /**
         * Stays null when no lookup ran or the lookup failed with a non-database cause; in that
         * case only in-run flags count.
         */
        private List<CallbackInvocationResult>  dbState = null;
        private HashMap<String, boolean[]>      currentStateCb;
        /**
         * 1 for single events; for bulk events, the entity count. Valid positions run from 0 to
         * batchSize - 1.
         */
        private int                             batchSize;
        private long                            processId;
        private boolean                         hasDBState;

        public CallbackProcessingState()
        {
            hasDBState = false;
        }
        
        public CallbackProcessingState(long processId)
        {
            this.processId = processId;
            hasDBState = true;
        }

        public void initState() throws EventFailedException
        {
            // Starts with empty flags and a batch size of 1, without reading stored results.
            currentStateCb = new HashMap<String, boolean[]>();
            batchSize = 1;
        }

        public void initState(long processId, long eventId) throws EventFailedException
        {
            currentStateCb = new HashMap<String, boolean[]>();
            batchSize = 1;
            // See if this event already has entries in the database.
            CallbackResultDAO dao = CallbackHelper.getCallbackResultDAO();
            try {
                // A failure whose cause is a DatabaseException becomes an EventFailedException.
                // Any other failure is only logged, which leaves every step looking unprocessed.
                dbState = dao.getResults(processId, eventId);
            } catch (Exception ex) {
                Object[] params = new Object[] { processId, eventId, ex.getMessage() };
                LOGGER.log(Level.WARNING, "IAM-2030015", params); 
               //  Rethrow database failures to the process engine.
                Throwable t = ex.getCause();
                if (t != null && t instanceof DatabaseException) {
                    throw new EventFailedException(ex.getMessage(), ex);
                }
            }
        }

        public void initState(long processId, long eventId, int batchSize) throws EventFailedException
        {
            initState(processId, eventId);
            // A batch size of zero or less keeps the default of 1.
            if (batchSize > 0) {
                this.batchSize = batchSize;
            }
        }

        public boolean alreadyProcessed(String cb)
        {
            /*
             * Any stored invocation of the callback for this event, or one
             * started during this execution, counts as processed.
             */
            if (cb == null || cb.length() == 0) {
                return false;
            }
            boolean done = false;
            // Search the stored invocations for the callback.
            if (dbState != null && dbState.size() > 0) {
                for (CallbackInvocationResult res : dbState) {
                    if (cb.equalsIgnoreCase(res.getCallbackName())) {
                        done = true;
                        break;
                    }
                }
            }
            // Is the callback invocation in progress for this event?
            if (!done) {
                done = currentStateCb.containsKey(cb.toUpperCase());
            }
            return done;
        }
        
        public boolean alreadyProcessed(String cb, int bulkOrder)
        {
            // A position outside 0 to batchSize - 1 is never reported as processed.
            if (bulkOrder < 0 || bulkOrder >= this.batchSize) {
                return false;
            }
            boolean done = false;
            if (dbState != null && dbState.size() > 0) {
                for (CallbackInvocationResult res : dbState) {
                    if (cb.equalsIgnoreCase(res.getCallbackName())) {
                        // Only stored records whose external message id parses to this position
                        // match. Single-event records store a null id and never match here; an id
                        // that does not parse is logged and skipped.
                        String msgIdStr = res.getExternalMsgId();
                        if (msgIdStr != null) {
                            try {
                                int msgid = Integer.parseInt(msgIdStr);
                                if (msgid == bulkOrder) {
                                    done = true;
                                    break;
                                }
                            } catch (Exception ex) {
                                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                                    Object[] params = new Object[] { bulkOrder, processId, ex.getMessage() };
                                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAMCALLBACKS-00113", params);
                                }
                            }
                        }
                    }
                }
            }
            // Is the this bulk order currently processed for this event
            if (!done) {
                boolean[] cbBulk = currentStateCb.get(cb.toUpperCase());
                // The flag array is sized to batchSize and the range check above holds, so
                // indexing with bulkOrder stays in bounds.
                if (cbBulk != null && cbBulk.length >= bulkOrder) {
                    done = cbBulk[bulkOrder];
                }
            }
            return done;
        }
        
        public void processedCallback(String cb)
        {
            // Single events use position 0, which always fits the default batch size of 1.
            processedCallback(cb, 0);
        }

        public void processedCallback(String cb, int order)
        {
            // Out-of-range positions and null or empty names are ignored. The flag array is
            // created on first use, with one slot per batch position.
            if (order < 0 || order >= this.batchSize) {
                return;
            }
            if (cb != null && cb.length() > 0) {
                boolean[] arr = currentStateCb.get(cb.toUpperCase());
                if (arr == null) {
                    arr = new boolean[this.batchSize];
                    currentStateCb.put(cb.toUpperCase(), arr);
                }
                arr[order] = true;
            }
        }
    }

    /**
     * Collects messages that failed with RemoteException or ClientTransportException, grouped by
     * step name, and resends them after waiting. Both execute methods create one instance per
     * execution.
     */
    private static class RetryHandler
    {
        /*
         * Collects the callback messages that failed with remote or
         * transport errors and retries them after a wait.
         */
        HashMap<String, List<CallbackMsg>> failed;
        /**
         * Set by either add method. Cleared when every message is resolved or after the final
         * failure marking.
         */
        boolean hasEvents = false;
        /**
         * True resends each step's messages as one bulk call; false resends each message on its
         * own.
         */
        boolean retryBulk;
        long processId;
        long eventId;
        
        public RetryHandler(long processId, long eventId, boolean retryBulk)
        {
            this.retryBulk = retryBulk;
            this.processId = processId;
            this.eventId = eventId;
        }

        /**
         * Null arguments are ignored. The map is created on the first failure.
         */
        public void addFailedMessage(String cb, CallbackMsg req)
        {
            if (cb == null || req == null) {
                return;
            }
            if (failed == null) {
                failed = new HashMap<String, List<CallbackMsg>>();
            }
            List<CallbackMsg> msgList = failed.get(cb); 
            if (msgList == null) {
                msgList = new ArrayList<CallbackMsg>();
                failed.put(cb, msgList);
            }
            msgList.add(req); 
            hasEvents = true;
        }

       /**
        * Appends the whole group under the step name, so the group is resent together later. An
        * empty or null list is ignored.
        */
       public void addFailedMessage(String cb, List<CallbackMsg> msgs)
       {
           if (cb == null || msgs == null || msgs.size() <= 0) {
               return;
           }
           if (failed == null) {
               failed = new HashMap<String, List<CallbackMsg>>();
           }
           List<CallbackMsg> msgList = failed.get(cb); 
            if (msgList == null) {
            msgList = new ArrayList<CallbackMsg>();
            failed.put(cb, msgList);
        }
        msgList.addAll(msgs); 
        hasEvents = true;
       }

      public boolean hasRetryEvents()
      {
          return hasEvents;
      }


      /*
       * Iterate through the retryable events several times, sleeping before
       * each attempt. For non-bulk events, resend all retryable events as
       * individual events. For bulk events, retry all events of a callback as one.
       */
      public boolean retryEvents(DBHelper dbHelper, List<String> warnings)
      {
          // Returns false when there is nothing to retry. In non-bulk mode it returns true if any
          // retried initiate went out. Example: a message that succeeds on the second pass leaves
          // after about 120 seconds; one that keeps failing transiently is marked failed after
          // three passes.
          boolean retried = false;
          if (failed == null) {
              return retried;
          }
          int i = 0;
          while (i < RETRY_COUNT) {
              if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                  Object[] params = new Object[] { processId, (i + 1) };
                  LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030057", params);
              }
              try {
                  // An interrupt is logged, and the retries then stop; remaining messages are
                  // recorded as failed.
                  Thread.sleep(RETRY_INTERVAL);
              } catch (InterruptedException iex) {
                  Object[] params = new Object[] { processId, eventId, iex.getMessage() }; 
                  LOGGER.log(Level.WARNING, "IAM-2030015", params);
                  // Restores the thread's interrupt status. The loop then ends, and the remaining
                  // messages are marked failed by the block below.
                  Thread.currentThread().interrupt();
                  break;
              }
              // Iterate over a copy, since the retries remove entries from failed.
              Set<String> keys = new HashSet<String>(failed.keySet());
              for (String cb : keys) {
                  if (retryBulk) {
                      retryBulkMessages(cb, dbHelper, warnings);
                  } else {
                      // Only the per-message path can send initiates, so only it contributes to
                      // the returned flag.
                      retried |= retryEachMessage(cb, dbHelper, warnings);
                  }
              }
              // The loop ends early once every step group has been removed from the map.
              if (failed.size() == 0) {
                  hasEvents = false;
                  if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                      LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030058");
                  }
                  break;
              } else {
                  i++;
              }
          }
          /*
           * Messages still failing after the last retry are recorded
           * as failed for each callback.
           */
          if (failed.size() > 0) {
              Set<String> keys = failed.keySet();
              for (String cb : keys) {
                  List<CallbackMsg> requests;
                  requests = (failed == null ? null : failed.get(cb));
                  int size   = requests.size();
                  if (requests == null || size <= 0) {
                      continue;
                  }
                  for (int index = 0; index < size; index++) {
                      CallbackMsg cmsg = requests.get(index);
                      cmsg.getRequest();
                      long corid = cmsg.getCorrelationId();
                      String err = "Max retry count complete.";
                      dbHelper.updateRecordWithFailure(corid, err);
                      if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                          Object[] params = new Object[] { corid, cb };
                          LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030109", params);
                      }
                      warnings.add(cb + ":" + err);
                  }
              }
              hasEvents = false;
          }
          return retried;
      }

      /*
       * This retries the outstanding messages for a particular callback service.
       */
      private boolean retryEachMessage(String cb, DBHelper dbHelper, List<String> warnings)
      {
          // A message leaves the list when it succeeds or fails permanently. Transient failures
          // stay for the next attempt. The result tells whether an initiate was sent, whose reply is
          // then awaited.
          boolean initiated = false;
          List<CallbackMsg> requests = failed == null ? null : failed.get(cb);
          if (requests != null && requests.size() > 0) {
              int size = requests.size();
              // Results are kept by index and removals are applied only after the loop, so the
              // list is not changed while it is being walked.
              boolean[] processed = new boolean[size];
              for (int j = 0; j < size; j++) {
                  CallbackMsg cmsg = requests.get(j);
                  try {
                      if (cmsg.isCallbackMsg()) {
                          initiated |= invokeInitiate(cmsg);
                      } else if (invokeNotify(cmsg)) {
                          dbHelper.updateRecordWithSuccess(cmsg.getCorrelationId());
                      }
                      processed[j] = true;
                  } catch (Exception e) {
                      Object[] params = new Object[] { cb, processId, eventId, e.getMessage() };
                      LOGGER.log(Level.WARNING, "IAM-2030014", params);
                      // Retry remote and transport failures.
                      if (e instanceof java.rmi.RemoteException || 
                          e instanceof com.sun.xml.ws.client.ClientTransportException) {
                          // Leaving the flag false keeps the message in the list for the next
                          // pass.
                          processed[j] = false;
                      } else {
                          Object[] param2 = new Object[] { processId, eventId, e.getMessage() }; 
                          LOGGER.log(Level.SEVERE, "IAM-2030021", param2);
                          long corid = cmsg.getCorrelationId();
                          String err = e.getClass().getName();
                          // A non-retryable failure is final: the record is marked failed with the
                          // exception class name, and the message leaves the list.
                          dbHelper.updateRecordWithFailure(corid, err);
                          processed[j] = true; 
                          warnings.add(cb + ":" + err);
                      }
                  }
              }
              // Remove from the end so the remaining indexes stay valid.
              for (int j = size - 1; j >= 0; j--) {
                  if (processed[j]) {
                      requests.remove(j);
                  }
              }
              if (requests.size() == 0) {
                  failed.remove(cb);
              }
          }
          return initiated;
      }
      
      /*
       * This retries the outstanding messages for a particular callback service.
       */      
      private void retryBulkMessages(String cb, DBHelper dbHelper, List<String> warnings)
      {
          // Rebuilds the bulk request from the stored messages in their stored order.
          List<CallbackMsg> requests = failed == null ? null : failed.get(cb);
          int size = 0;
          if (requests != null && (size = requests.size()) > 0) {
              BulkNotifyRequest bulkReq = new BulkNotifyRequest();
              List<NotifyRequestType> notes = bulkReq.getNotifyRequest();
              for (int j = 0; j < size; j++) {
                  CallbackMsg cmsg = requests.get(j);
                  NotifyRequestType msg = (NotifyRequestType)cmsg.getRequest();
                  notes.add(msg);
              }
              try {
                  // On return every record of the group is marked SUCCESS and the step leaves the
                  // map. A transient exception keeps the group for the next pass, and any other
                  // exception fails the whole group.
                  invokeBulkNotify(bulkReq, requests);
                  // We have sent the message, make sure we mark this for all of the ordinal id correlation ids.
                  for (CallbackMsg omsg : requests) {
                      long id = omsg.getCorrelationId();
                      dbHelper.updateRecordWithSuccess(id);
                  }
                  // Remove this callback from the outstanding messages.
                  failed.remove(cb); 

              } catch (Exception e) {
                  Object[] params = new Object[] { cb, processId, eventId,
                                                   e.getMessage() };
                  LOGGER.log(Level.WARNING, "IAM-2030014", params);
                  // Retry remote and transport failures.
                  if (e instanceof java.rmi.RemoteException || 
                      e instanceof com.sun.xml.ws.client.ClientTransportException) {
                      // Remote problems--retry later, leave these until the next retry.
                  } else {
                      Object[] param2 = new Object[] { processId, eventId, e.getMessage() }; 
                      LOGGER.log(Level.SEVERE, "IAM-2030021", param2);
                      String err = e.getClass().getName();
                      // Mark each record as failed.
                      for (CallbackMsg omsg : requests) {
                          long id = omsg.getCorrelationId();
                          dbHelper.updateRecordWithFailure(id, err);
                      }
                      warnings.add(cb + ":" + err);
                      // Not eligible for another retry.
                      failed.remove(cb);
                  }
              }
              
          }
      }
    }
   
    // Data associated with a single callback message (possibly part of a bulk message). 
    private static class CallbackMsg
    {
        /**
         * The entity position in a bulk orchestration, or 0 for single events.
         */
        private int order;
        private BasicRequest req;
        /**
         * The invocation record id. In the bulk path it is -1 until the record is created just
         * before sending.
         */
        private long correlationId;
        /**
         * True for callback-only PostProcessingRequest messages sent with invokeInitiate; false
         * for notify messages.
         */
        private boolean callback;
        /**
         * Supplies the step name, used as the endpoint, and the service WSDL version.
         */
        private CallbackType forCallback;

        public CallbackMsg(int order, BasicRequest req, long corId, boolean callback)
        {
            super();
            this.order = order;
            this.req = req;
            this.correlationId = corId;
            this.callback = callback;
        }
        
        public int getOrder()
        {
            return order;
        }
        
        public BasicRequest getRequest()
        {
            return req;
        }
       
        public long getCorrelationId()
        {
            return correlationId;
        }
        
        public CallbackType getForCallback()
        {
            return forCallback;
        }
        
        public boolean isCallbackMsg()
        {
            return callback;
        }
       
        public void setCorrelationId(long id)
        {
            this.correlationId = id;
        }
        
        public void setForCallback(CallbackType cb)
        {
            forCallback = cb;
        }

    }
    
    /** 
     * This class is used to get data from the Orchestration
     * to the supporting proxy WSDL artifact  using the xml
     * datatypes supported.
     */
    public static class OrchDataReader
    {
        public OrchDataReader()
        {
            super();
        }
        
        /**
         * Does nothing when any argument is null. ContextAware values are unwrapped, using wrap
         * for CLOB and BLOB and the object value otherwise. The value is then stored by runtime
         * type: a HashMap as one LocalizedString per locale, a Long as a number string, a Date as
         * an XMLGregorianCalendar, a String or Boolean as an unlocalized string, and anything else
         * as its toString. For example, Integer 7 falls through to the string "7".
         */
        public static void setModificationData(oracle.iam.asyncwsclient.impl.Modification mod,
                                                 Object orchVal,
                                                 AsyncHandler.CallbackLocalCache localCache)
        {
            if (mod == null || orchVal == null || localCache == null) {
                return;
            }
            Object val = null;

            if (orchVal instanceof ContextAware) {
                ContextAware ca = (ContextAware)orchVal;
                if (ca.getType() == ContextAware.Type.CLOB || ca.getType() == ContextAware.Type.BLOB) {
                    val = ca.wrap();
                } else {
                    val = ca.getObjectValue();
                }
            } else {
                val = orchVal;
            }

            // Raw map from locale to value; each value is cast to String.
            // {"en":"Sales","fr":"Ventes"} adds two localized strings.
            if (val instanceof HashMap) {
                Set<String> locales = ((HashMap)val).keySet();
                List<oracle.iam.asyncwsclient.impl.LocalizedString> vals = mod.getString();
                for (String locale : locales) {
                    Object lval = ((HashMap)val).get(locale);
                    oracle.iam.asyncwsclient.impl.LocalizedString lstr = new oracle.iam.asyncwsclient.impl.LocalizedString();
                    lstr.setLocale(locale);
                    lstr.setValue((String)lval);
                    vals.add(lstr);
                }
            } else if (val instanceof Long) {
                List<String> vals = mod.getNumber();
                vals.add(val.toString()); 
            }  else if (val instanceof Date) {
                List<XMLGregorianCalendar> vals = mod.getDateTime();
                // The GregorianCalendar uses the default time zone, and its time is set from the
                // Date before conversion.
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime((Date)val);
                DatatypeFactory dtf = null;
                try {
                    dtf = DatatypeFactory.newInstance();
                } catch (Exception ex) {
                    Object[] lparams = new Object[] { localCache.getProcessId(), ex.getMessage() };
                    LOGGER.log(Level.WARNING, "IAMCALLBACKS-00032", lparams);
                }
                XMLGregorianCalendar xgc = dtf.newXMLGregorianCalendar(gc);
                vals.add(xgc);
            }  else if (val instanceof String) {
                List<oracle.iam.asyncwsclient.impl.LocalizedString> vals = mod.getString();
                oracle.iam.asyncwsclient.impl.LocalizedString lval = new oracle.iam.asyncwsclient.impl.LocalizedString();
                lval.setValue(val.toString()); 
                vals.add(lval);
            } else if (val instanceof Boolean) {
                List<oracle.iam.asyncwsclient.impl.LocalizedString> vals = mod.getString();
                oracle.iam.asyncwsclient.impl.LocalizedString lval = new oracle.iam.asyncwsclient.impl.LocalizedString();
                lval.setValue(val.toString()); 
                vals.add(lval);
            } else {
                oracle.iam.asyncwsclient.impl.LocalizedString lval = new oracle.iam.asyncwsclient.impl.LocalizedString();
                lval.setValue(val.toString()); 
                mod.getString().add(lval);
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { val.getClass().getName() };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030124", params);
                }
            }
        }
        
    }
    
    /**
     * This class is used to get Properties and
     * attributes from instances of the oim user
     * and role object classes.
     */
    public static class EntityReader 
    {
        /**
         * Returns null for a null role list, otherwise a set of the roles' id attribute values
         * turned into strings by LocaleUtil.getStringValue. Roles whose category key is excluded
         * are skipped, and duplicate ids collapse into one. The cache must be non-null whenever a
         * role has a category key.
         */
        public static Set<String> getRoleIDAttrs(List<Role> roles, String roleIdAttr,
                                                  AsyncHandler.CallbackLocalCache localCache)
        {
            Set<String> roleG = null;
            if (roles == null) {
                return roleG;
            }
            roleG = new HashSet<String>();
            for (Role role : roles) {
                Object obj = EntityReader.getIdentityAttribute(role, RoleAttributeName.CATEGORY_KEY.getId());
                String rcKey = (obj == null ? null : obj.toString());
                // Skip roles in an excluded role category.
                if (rcKey != null && localCache.isRoleCategoryExcluded(rcKey)) {
                  continue;
                }
                obj = EntityReader.getIdentityAttribute(role, roleIdAttr);
                String roleId = (obj == null ? null : LocaleUtil.getStringValue(obj));
                if (roleId != null) {
                    roleG.add(roleId);
                }
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { roleId };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030064", params);
                }
            }
            return roleG;
        }
        
        /**
         * Loads the user with only the requested attribute and returns its string form. A missing
         * key or attribute name, or a lookup that throws, gives null.
         */
        public static String getUserTargetId(String usrKey, String targetIdAttr) 
        {
            String ret = null;
            if (usrKey != null && targetIdAttr != null) {
                try {
                    Set<String> attrs = new HashSet<String>();
                    attrs.add(targetIdAttr);
                    Entity  entity = CallbackHelper.getEntityFromId(ENTITY_TYPE_USER, usrKey, attrs);
                    Object obj = EntityReader.getEntityAttribute(entity, targetIdAttr);
                    ret =  (obj == null ? null : obj.toString());
                } catch (Exception ex) {
                    Object[] params = new Object[] { usrKey, ex.getMessage() };
                    LOGGER.log(Level.WARNING, "IAM-2030049", params);
                } 
            }
            return ret;
        }
        
        /**
         * If the attribute is a user or role reference, return the id attribute
         * value of the referenced entity instead of its key.
         *
         * @param attrName  the name of the attribute
         * @param dvalues   its values as from the entity (or orchestration)
         * @param targetIdAttr the user identity attribute of the callback
         * @param roleIdAttr   the role identity attribute of the callback
         * @return          the values, the referenced entity's id, or null
         */
        public static List<String> flattenReferenceValues(String attrName, List<String> dvalues, 
                                                          String targetIdAttr, String roleIdAttr)
        {
            // Plain attributes are returned as a copy of the list. For a user or role reference, only
            // the first value is treated as the key, and the result is the referenced entity's id
            // attribute, or null when the entity or id is not found.
            List<String> ret = null;
            if (attrName != null && dvalues != null && dvalues.size() > 0) {
                String uname = attrName.toUpperCase();
                // Names are compared upper-cased, so "parentRole" matches the role list as
                // "PARENTROLE". The user list is checked first, so a name found in both lists
                // counts as a user reference.
                boolean userRef = userTypeReferenceAttributes.contains(uname); 
                boolean roleRef = (userRef ? false : roleTypeReferenceAttributes.contains(uname));
                if (!userRef && !roleRef) {
                    ret = new ArrayList<String>(dvalues);
                } else {
                    String ttype = (roleRef ? ENTITY_TYPE_ROLE : ENTITY_TYPE_USER);
                    String idAttr = (roleRef ? roleIdAttr : targetIdAttr);
                    String key = null;
                    try {
                        key = dvalues.get(0);
                        Set<String> attrs = new HashSet<String>();
                        attrs.add(idAttr);
                        // Get the referenced entity
                        Entity  entity = CallbackHelper.getEntityFromId(ttype, key, null);
                        Object obj = EntityReader.getEntityAttribute(entity, idAttr);
                        String id = (obj == null ? null : obj.toString());
                        if (id != null) {
                          ret = new ArrayList<String>();  
                          ret.add(id);
                        }
                    } catch (Exception ex) {
                        Object[] params = new Object[] { key, ex.getMessage() };
                        LOGGER.log(Level.WARNING, "IAM-2030049", params);
                    }
                } 
            }

            return ret;
        }
        
        /**
         * Returns null for a null entity or attribute name. A failed read is logged at debug level
         * and also returns null, so callers cannot tell a failed read from an absent value.
         */
        public static Object getEntityAttribute(Entity entity, String attr) 
        {
            Object obj = null;
            if (entity != null && attr != null) {
                try {
                    obj = entity.getAttribute(attr);
                } catch (Exception ex) {
                    Object[] params = new Object[] { attr, entity.getID(), ex.getMessage() };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030107", params);
                }
            }
            return obj;
        }
        
        /**
         * Same behaviour as getEntityAttribute, for Identity objects such as roles.
         */
        public static Object getIdentityAttribute(Identity entity, String attr) 
        {
            Object obj = null;
            if (entity != null && attr != null) {
                try {
                    obj = entity.getAttribute(attr);
                } catch (Exception ex) {
                    Object[] params = new Object[] { attr, entity.getEntityId(), ex.getMessage() };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030107", params);
                }
            }
            return obj;
        }

    }


    /**
     * Fetches the DAO once per instance; each execute method creates its own helper.
     */
    private static class DBHelper
    {
        CallbackResultDAO dao = null;

        public DBHelper()
        {
            super();
            dao = CallbackHelper.getCallbackResultDAO();
        }

        /**
         * Returns the generated record id. extId is the bulk position string, or null for single
         * events, and requestId is null in the bulk path. Any DAO failure is logged and rethrown
         * as EventFailedException.
         */
        public long createInvocationRecord(long processId, long eventId, String requestId, String extId, String callback)
        {
            long ret = -1L;
            try {
                ret = dao.storeCallbackInvocation(processId, eventId, requestId, extId, callback);
                if (LOGGER.isLoggable(CALLBACK_DEBUG_LEVEL)) {
                    Object[] params = new Object[] { ret };
                    LOGGER.log(CALLBACK_DEBUG_LEVEL, "IAM-2030053", params);
                }
                return ret;
            } catch (Exception ex) {
                Object[] params = new Object[] { processId, eventId, ex.getMessage() };
                LOGGER.log(Level.WARNING, "IAM-2030013", params);
                ex.getCause();
                /*
                 * Any failure to store the invocation record fails the event.
                 */
                throw new EventFailedException(ex.getMessage(), ex);
            }
        }
        
        public void updateRecordWithFailure(long id, String err)
        {
            // An id with no stored record is only logged as severe. Otherwise the failure and
            // error text go to CallbackHelper.handlePostProcessResult.
            CallbackInvocationResult result = dao.getResult(id);
            if (result == null) {
                Object[] params = new Object[] { id };
                LOGGER.log(Level.SEVERE, "IAM-2030016", params);
            } else {
                CallbackHelper.handlePostProcessResult(false, result, err); 
            }
        }
        
        public void updateRecordWithSuccess(long id) 
        {
            // Adds a "SUCCESS" result to an existing record. A missing record is logged as severe,
            // and an exception while adding is logged as a warning.
            CallbackInvocationResult result = dao.getResult(id);
            if (result == null) {
                Object[] params = new Object[] { id };
                LOGGER.log(Level.SEVERE, "IAM-2030016", params);
            } else {
                try {
                    dao.addCallbackResult(id, "SUCCESS", null);
                } catch (Exception ex) {
                   // Log and ignore, the message was already sent.
                    Object[] params = new Object[] { id, ex.getMessage() };
                    LOGGER.log(Level.WARNING, "IAM-2030097", params); 
                }
            }
        }
        
    }

}
