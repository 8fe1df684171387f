/*
 * Turns identity and role events held in a callback's local cache into the request objects of the
 * asynchronous web-service schema. requestDataToPostRequest is the entry point for outgoing
 * requests: it maps the target type and operation to their WSDL forms, then hands the cache to
 * addRequestData. addRequestData picks one builder by event type, which fills the request data as
 * a full PSO for creates, a list of modifications for modifies, or one memberOf modification for
 * role assign or revoke, and then attaches any operational pass-through data. Builders first read
 * results already stored in the shared cache and store what they compute, so repeated calls for
 * the same event reuse the transformed user, role, change list or role set.
 * requestDataToCompletionRequest and the status mappers serve the completion side.
 */
package oracle.iam.asyncwsclient.eventhandlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import oracle.iam.asyncwsclient.eventhandlers.AsyncHandler.CallbackLocalCache;
import oracle.iam.asyncwsclient.eventhandlers.AsyncHandler.EntityReader;
import oracle.iam.asyncwsclient.eventhandlers.AsyncHandler.OrchDataReader;
import oracle.iam.asyncwsclient.impl.Approval;
import oracle.iam.asyncwsclient.impl.BasicRequest;
import oracle.iam.asyncwsclient.impl.CompletionRequest;
import oracle.iam.asyncwsclient.impl.LocalizedString;
import oracle.iam.asyncwsclient.impl.Mode;
import oracle.iam.asyncwsclient.impl.Modification;
import oracle.iam.asyncwsclient.impl.Modifications;
import oracle.iam.asyncwsclient.impl.Operation;
import oracle.iam.asyncwsclient.impl.PSO;
import oracle.iam.asyncwsclient.impl.PluginData;
import oracle.iam.asyncwsclient.impl.RequestData;
import oracle.iam.asyncwsclient.impl.RequestStatus;
import oracle.iam.asyncwsclient.impl.Target;
import oracle.iam.callbacks.common.CallbackHelper;
import oracle.iam.callbacks.common.CallbackHelper.EVENT_TYPE;
import oracle.iam.callbacks.common.CallbackLogger;
import oracle.iam.callbacks.vo.ApplicableCallbacks;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.wsschema.model.common.pso.DsmlAttr;
import oracle.iam.wsschema.model.common.pso.IdentityWithRelations;
import oracle.iam.wsschema.model.common.pso.ObjectFactory;
import oracle.iam.wsschema.model.common.pso.Role;
import oracle.iam.wsschema.model.common.pso.UnboundedAttributes;
import oracle.iam.wsschema.transformer.ObjectTransformer;

/**
 * Holds only static methods and constant lookup data; per-event state lives in the
 * CallbackLocalCache that callers pass in.
 */
public class WSDLMapper {
    /**
     * Name that addPassthroughData matches case-insensitively against the first target entity's
     * attribute names, and exactly as an orchestration parameter key; the matching value becomes
     * the plugin operational data.
     */
    public static final String ANY_OPERATIONAL_DATA = "FAOpData";

    // orchestration parameter keys and attribute name used for role membership
    private static String SINGLE_ROLE_KEY = "roleKey";
    private static String MULTIPLE_ROLE_KEYS = "roleKeys";
    private static String MEMBER_OF_ATTR = "memberOf";

    /**
     * Upper-case names dropped from modify events; they are compared with the upper-cased mapped
     * path, so a key whose mapped name is "Ldap Dn" becomes "LDAP DN" and is skipped.
     */
    private static List<String> ldapAttrsToFilterForModify = Arrays.asList("LDAP DN", "LDAP GUID");

    /**
     * Converts internal target type into WSDL target.
     * 
     * @param ttype
     *            target type
     * @param operation
     *            operation to perform
     * @return WSDL target
     */
    public static String mapTargetTypeToWSDLTarget(String ttype, String operation) {
        String ret = null;
        // User targets always map to IDENTITY, whatever the operation.
        if (CallbackHelper.isEntityTypeUser(ttype)) {
            ret = Target.IDENTITY.value();
        } else if (CallbackHelper.isEntityTypeRole(ttype)) {
            // Role assignment and removal are sent against IDENTITY because they change the user's
            // memberOf values; any other role operation targets ROLE.
            if ("ASSIGNROLES".equalsIgnoreCase(operation) || "REMOVEROLES".equalsIgnoreCase(operation))
                ret = Target.IDENTITY.value();
            else
                ret = Target.ROLE.value();
        } else if (CallbackHelper.isEntityTypeMember(ttype))
            ret = Target.IDENTITY.value();
        else
            ret = ttype;

        // Types that none of the three CallbackHelper checks accept are returned unchanged.
        return ret;
    }

    /**
     * Converts internal operation to WSDL operation.
     * 
     * @param ttype
     *            target type
     * @param operation
     *            operation being performed
     * @return WSDL operation
     */
    public static Operation mapOperationToWSDLOperation(String ttype, String operation) {
        // Stays null for operations not listed below, and for member-type targets unless the
        // operation is a create or DELETE.
        Operation ret = null;
        if (CallbackHelper.isEntityTypeMember(ttype)) {
            // Adding or removing a member edits memberOf on the user, so both become MODIFY; e.g.
            // a member target with "MODIFY" gets null, because this branch takes every member type
            // and skips the rest of the else-if chain.
            if (CallbackHelper.isOperationCreate(operation) || "DELETE".equalsIgnoreCase(operation))
                ret = Operation.MODIFY;
        }
        else if (CallbackHelper.isOperationCreate(operation))
            ret = Operation.ADD;
        else if ("MODIFY".equalsIgnoreCase(operation))
            ret = Operation.MODIFY;
        else if ("DELETE".equalsIgnoreCase(operation))
            ret = Operation.DELETE;
        else if ("SUSPEND".equalsIgnoreCase(operation) || "DISABLE".equalsIgnoreCase(operation))
            ret = Operation.SUSPEND;
        else if ("RESUME".equalsIgnoreCase(operation) || "ENABLE".equalsIgnoreCase(operation))
            ret = Operation.RESUME;
        else if ("ASSIGNROLES".equalsIgnoreCase(operation))
            ret = Operation.ADD;
        else if ("REMOVEROLES".equalsIgnoreCase(operation))
            ret = Operation.DELETE;

        return ret;
    }

    /**
     * Maps internal status to WSDL status.
     * 
     * @param status
     *            internal status
     * @return WSDL status
     */
    public static RequestStatus mapStatusToRequestStatus(String status) {
        RequestStatus ret = null;
        // Matching ignores case; any other text, null included, yields null.
        if ("Request Completed".equalsIgnoreCase(status))
            ret = RequestStatus.SUCCESS;
        else if ("Request Failed".equalsIgnoreCase(status))
            ret = RequestStatus.FAILURE;
        else if ("Request Partially Failed".equalsIgnoreCase(status) || "Request Completed with Errors".equalsIgnoreCase(status))
            ret = RequestStatus.SUCCESS_WITH_ERRORS;

        return ret;
    }

    /**
     * Maps internal approval status to WSDL approval.
     * 
     * @param status
     *            internal status
     * @return WSDL status
     */
    public static Approval mapStringToApproval(String status) {
        Approval ret = null;
        // Every status other than these two case-insensitive strings, null included, maps to
        // ABORTED.
        if ("Request Approval Approved".equalsIgnoreCase(status))
            ret = Approval.APPROVED;
        else if ("Request Approval Rejected".equalsIgnoreCase(status))
            ret = Approval.REJECTED;
        else
            ret = Approval.ABORTED;

        return ret;
    }

    /**
     * Fills the given request with request data as defined by WSDL.
     * 
     * @param req
     *            target basic request
     * @param tid
     *            target entity id
     * @param tguid
     *            target GUID
     * @param reqId
     *            request id
     * @param ttype
     *            target type
     * @param operation
     *            operation being performed
     * @param locale
     *            locale used when the request has none
     * @param localCache
     *            local cache of cached data from callbacks
     * @param apol
     *            policy for which callback has been invoked
     * @return true if completed successfully
     */
    public static boolean requestDataToPostRequest(BasicRequest req, String tid, String tguid, String reqId, String ttype, String operation, String locale,
            CallbackLocalCache localCache, ApplicableCallbacks apol) {
        // A null request fails at once, before anything is read from the cache.
        if (req == null)
            return false;

        boolean ret = true;
        String wsdlTarget = mapTargetTypeToWSDLTarget(ttype, operation);
        Operation wsdlOp = mapOperationToWSDLOperation(ttype, operation);
        // With no policy, both the role and target ID attributes default to GUID_ATTR, the policy
        // name is null and no invoke-on-change filter is applied.
        String roleAttr = apol == null ? CallbackHelper.GUID_ATTR : apol.getRoleIDAttributeName();
        String attr = apol == null ? CallbackHelper.GUID_ATTR : apol.getTargetIDAttributeName();
        String polName = apol == null ? null : apol.getPolicyName();

        // Log parameters are built only when the debug level is enabled.
        if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)) {
            Object[] params = { polName, attr, roleAttr };
            CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030060", params);
        }

        // Request data is built first; a false result, such as a modify whose changes all fall
        // outside invokeOnChange, returns before operation, locale and IDs are set.
        boolean added = addRequestData(localCache, req, roleAttr, attr, apol == null ? null : apol.getInvokeOnChange(), tid, operation);
        if (!added)
            return false;

        req.setOperation(wsdlOp);
        // Runs after addRequestData, so a locale taken from a new user's preferred language during
        // the create build is kept and the passed locale only fills a gap.
        if (req.getLocale() == null)
            req.setLocale(locale);

        req.setTargetType(wsdlTarget);
        req.setRequestID(reqId);

        String reqguid = null;
        // For the GUID attribute, or none, the given GUID is used as is; otherwise the policy's
        // target ID attribute is read from the cached target entity, or, when that is absent, from
        // the cached deleted role.
        if (attr == null || attr.equalsIgnoreCase(CallbackHelper.GUID_ATTR))
            reqguid = tguid;
        else {
            Entity entity = (Entity) localCache.get(CallbackLocalCache.CACHE_KEY.TARGET_ENTITY);
            if (entity != null) {
                Object obj = EntityReader.getEntityAttribute(entity, attr);
                // The attribute value is turned into a string by LocaleUtil.getStringValue; a
                // missing attribute gives a null ID.
                String value = obj == null ? null : oracle.iam.configservice.api.LocaleUtil.getStringValue(obj);
                reqguid = value;
            }
            else {
                // With neither a cached target entity nor a cached deleted role the ID stays null.
                Identity role = (Identity) localCache.get(CallbackLocalCache.CACHE_KEY.DELETED_ROLE);
                if (role == null)
                    reqguid = null;
                else {
                    Object obj = EntityReader.getIdentityAttribute(role, attr);
                    String value = obj == null ? null : oracle.iam.configservice.api.LocaleUtil.getStringValue(obj);
                    reqguid = value;
                }
            }
        }

        // A null target ID makes the result false, but the request keeps the operation, type,
        // request ID and data already set on it.
        if (reqguid != null)
            req.setTargetGUID(reqguid);
        else
            ret = false;

        if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)) {
            Object[] params = { reqguid };
            CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030061", params);
        }

        return ret;
    }

    /**
     * Converts request data to a completion request as defined by WSDL.
     * 
     * @param tguid
     *            target GUID
     * @param reqId
     *            request id
     * @param ttype
     *            target type
     * @param operation
     *            operation being performed
     * @param locale
     *            request locale
     * @param reqStatus
     *            request status
     * @param approvalStatus
     *            approval status
     * @return completion request
     */
    public static CompletionRequest requestDataToCompletionRequest(String tguid, String reqId, String ttype, Operation operation, String locale,
            RequestStatus reqStatus, Approval approvalStatus) {
        // Values are copied as given with no mapping, so callers pass the WSDL target type,
        // operation, status and approval themselves.
        CompletionRequest req = new CompletionRequest();

        req.setOperation(operation);
        req.setLocale(locale);
        req.setTargetType(ttype);
        req.setTargetGUID(tguid);
        req.setRequestID(reqId);
        req.setStatus(reqStatus);
        req.setApproval(approvalStatus);

        return req;
    }

    /* add request data to modification request */
    private static boolean addRequestData(CallbackLocalCache localCache, BasicRequest request, String roleIdAttr, String targetIdAttr, Set<String> invokeOnChange, String targetId, String operation) {
    	boolean ret = true;
        // A null cache or request fails; an event type none of the branches lists leaves ret true
        // and the request without builder data.
        if (localCache == null || request == null)
            return false;

        EVENT_TYPE eventType = localCache.getEventType();
        // At most one builder runs; the create builders return nothing and cannot fail, while the
        // others report false when they produce no data.
        if (eventType == EVENT_TYPE.USER_CREATE)
            addCreateUserData(localCache, request, targetId, roleIdAttr, targetIdAttr);
        else if (eventType == EVENT_TYPE.USER_MODIFY)
            ret = addModifyUserData(localCache, request, invokeOnChange, targetIdAttr, roleIdAttr);
        else if (eventType == EVENT_TYPE.ROLE_CREATE)
            addCreateRoleData(localCache, request, targetIdAttr, roleIdAttr);
        else if (eventType == EVENT_TYPE.ROLE_MODIFY)
            ret = addModifyRoleData(localCache, request, invokeOnChange, targetIdAttr, roleIdAttr);
        else if (eventType == EVENT_TYPE.ROLE_ASSIGN || eventType == EVENT_TYPE.ROLE_REVOKE)
            ret = addAssignRevokeRoleData(localCache, request, roleIdAttr, targetId, operation);

        // Pass-through data is attached only after a successful builder, so it can add PluginData
        // to the RequestData that builder created.
        if (ret)
            addPassthroughData(localCache, request);

        return ret;
    }

    /* Converts identity data in OIM to WSDL schema model */
    private static JAXBElement<IdentityWithRelations> getIdentityPSO(IdentityWithRelations identityRelations) {
        // Wraps the object in its JAXB root element through the schema ObjectFactory; any
        // exception is printed and null is returned.
        try {
            // Sets a JVM-wide system property naming the SOAP message factory implementation,
            // which affects every later lookup of that factory in the process.
            System.setProperty("javax.xml.soap.MessageFactory", "weblogic.xml.saaj.MessageFactoryImpl");
            // Creating the context for the schema package throws when that package cannot be
            // bound, which sends control to the catch before any element is made.
            JAXBContext jaxbContext = JAXBContext.newInstance("oracle.iam.wsschema.model.common.pso");
            jaxbContext.createMarshaller();
            ObjectFactory factory = new ObjectFactory();
            return factory.createIdentityWithRelations(identityRelations);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* Converts identity data in OIM to WSDL schema model */
    private static JAXBElement<oracle.iam.wsschema.model.common.pso.Identity> getIdentityPSO(oracle.iam.wsschema.model.common.pso.Identity identity) {
        // Same steps as the relations variant, for a bare identity element.
        try {
            System.setProperty("javax.xml.soap.MessageFactory", "weblogic.xml.saaj.MessageFactoryImpl");
            JAXBContext jaxbContext = JAXBContext.newInstance("oracle.iam.wsschema.model.common.pso");
            jaxbContext.createMarshaller();
            ObjectFactory factory = new ObjectFactory();
            return factory.createIdentity(identity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* Converts role data in OIM to WSDL schema model */
    private static JAXBElement<Role> getRolePSO(Role role) {
        // Same steps as the identity variants, for a role element.
        try {
            System.setProperty("javax.xml.soap.MessageFactory", "weblogic.xml.saaj.MessageFactoryImpl");
            JAXBContext jaxbContext = JAXBContext.newInstance("oracle.iam.wsschema.model.common.pso");
            jaxbContext.createMarshaller();
            ObjectFactory factory = new ObjectFactory();
            return factory.createRole(role);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* Adds data related to user create event */
    private static void addCreateUserData(CallbackLocalCache localCache, BasicRequest request, String targetId, String roleIdAttr, String targetIdAttr) {
        // Reuses the identity already built for this event; on a miss it is built from the first
        // target entity of the event request.
        IdentityWithRelations idr = (IdentityWithRelations) localCache.get(CallbackLocalCache.CACHE_KEY.USER);
        if (idr == null) {
            if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL))
                CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030062");

            try {
                Request req = localCache.getEventRequest();
                if (req != null) {
                    List<RequestEntity> entities = req.getTargetEntities();
                    int size = entities == null ? 0 : entities.size();
                    RequestEntity entity = size > 0 ? entities.get(0) : null;
                    if (entity != null) {
                        oracle.iam.wsschema.model.common.pso.Identity id = ObjectTransformer.transformEntityToIdentity(entity);
                        // The new user's preferred language becomes the request locale when it is
                        // set.
                        String locale = id.getPreferredLanguage();
                        if (locale != null)
                            request.setLocale(locale);

                        // The password is cleared on the transformed identity, so it is not part
                        // of the PSO sent out.
                        id.setPassword(null);
                        
                        UnboundedAttributes uattrs = id.getAttributes();
                        if (uattrs != null) {
                            List<DsmlAttr> dattrs = uattrs.getAttr();
                            List<DsmlAttr> rmAttrs = null;
                            if (dattrs != null) {
                                // Excluded attributes are matched by upper-cased name, collected
                                // during the loop and removed after it, so the list is not changed
                                // while it is iterated.
                                for (DsmlAttr dattr : dattrs) {
                                    String name = dattr.getName();
                                    String uname = name.toUpperCase();
                                	if (AsyncHandler.attrsToExclude.contains(uname)) {
                                		if (rmAttrs == null)
                                			rmAttrs = new ArrayList<DsmlAttr>();
                                		
                                		rmAttrs.add(dattr);
                                	}
                                }
                            }
                            if (rmAttrs != null)
                            	dattrs.removeAll(rmAttrs);
                        }
                        
                        // if a manager is set, map its key to the target ID
                        String mgrKey = id.getManager();
                        String mgrId = null;
                        if (mgrKey != null) {
                            mgrId = EntityReader.getUserTargetId(mgrKey, targetIdAttr);
                            // The manager field is overwritten with whatever getUserTargetId
                            // returns for the policy's target ID attribute.
                            id.setManager(mgrId);
                        }
                        idr = new IdentityWithRelations();
                        idr.setIdentity(id);
                        // Cached so later calls for this event skip the transformation and
                        // filtering.
                        localCache.put(CallbackLocalCache.CACHE_KEY.USER, idr);
                    }
                }
            }
            catch (Exception ex) {
                // A failure is printed and logged as a warning with the process ID; idr then stays
                // null.
                ex.printStackTrace();
                Object[] params = { localCache.getProcessId(), ex.getMessage() };
                CallbackLogger.LOGGER.log(Level.WARNING, "IAMCALLBACKS-2030032", params);
            }
        }

        // Memberships of the target user are cached per event in USER_ROLES.
        List<oracle.iam.identity.rolemgmt.vo.Role> roles = (List<oracle.iam.identity.rolemgmt.vo.Role>) localCache.get(CallbackLocalCache.CACHE_KEY.USER_ROLES);
        Set<String> roleG = null;
        // Memberships are fetched and cached only on a miss, so roleG is set, and role IDs
        // appended, only by the call that fetched them.
        if (roles == null) {
            roles = AsyncHandler.getUserMemberships(targetId);
            if (roles != null) {
                localCache.put(CallbackLocalCache.CACHE_KEY.USER_ROLES, roles);
                // Role IDs are read with the policy's role ID attribute through
                // EntityReader.getRoleIDAttrs.
                roleG = EntityReader.getRoleIDAttrs(roles, roleIdAttr, localCache);
            }
        }
        // Role IDs are appended only when both the IDs and the identity exist.
        if (roleG != null && idr != null) {
            List<String> ri = idr.getRoleGUID();
            ri.addAll(roleG);
        }

        // The built or cached identity becomes the PSO of a new RequestData, replacing any request
        // data already on the request.
        JAXBElement<IdentityWithRelations> node = getIdentityPSO(idr);

        PSO pso = new PSO();
        pso.setAny(node);

        RequestData rd = new RequestData();
        rd.setPso(pso);
        request.setRequestData(rd);
    }

    /* Adds data related to user modify event */
    private static boolean addModifyUserData(CallbackLocalCache localCache, BasicRequest request, Set<String> invokeOnChange, String targetIdAttr, String roleIdAttr) {
        boolean ret = false;
        // The change list built from orchestration parameters is cached per event in USER_MODS;
        // each call then filters it and flattens copies.
        List<Modification> cmodlist = (List<Modification>) localCache.get(CallbackLocalCache.CACHE_KEY.USER_MODS);
        if (cmodlist == null) {
            cmodlist = new ArrayList<Modification>();

            HashMap<String, Serializable> orchParams = localCache.getEventOrchParams();
            if (orchParams != null) {
                Set<String> keys = orchParams.keySet();
                for (String key : keys) {
                    Object val = orchParams.get(key);
                    String mapped = ObjectTransformer.mapIdentityAttribute(key);
                    // Keys are mapped through ObjectTransformer.mapIdentityAttribute, falling back
                    // to the raw key, and compared upper-cased; the excluded set is also checked
                    // against the raw key.
                    String ucMapped = (mapped == null ? key : mapped).toUpperCase();
                    if (ldapAttrsToFilterForModify.contains(ucMapped) || AsyncHandler.attrsToExclude.contains(ucMapped) || AsyncHandler.attrsToExclude.contains(key))
                    	continue;
                    
                    // A non-null value becomes a REPLACE whose data OrchDataReader fills from the
                    // value.
                    if (val != null) {
                        Modification mod = new Modification();
                        mod.setMode(Mode.REPLACE);
                        mod.setPath(mapped == null ? key : mapped);

                        OrchDataReader.setModificationData(mod, val, localCache);
                        cmodlist.add(mod);
                    }
                    else {
                        // A null value becomes a DELETE carrying only its path; e.g. a key with no
                        // mapping and a null value yields DELETE on that key.
                        Modification mod = new Modification();
                        mod.setMode(Mode.DELETE);
                        mod.setPath(mapped == null ? key : mapped);

                        cmodlist.add(mod);
                    }
                }

                // An empty list is not cached, so the next call reads the orchestration parameters
                // again.
                if (cmodlist.size() > 0) {
                    localCache.put(CallbackLocalCache.CACHE_KEY.USER_MODS, cmodlist);
                }
            }
        }
        // A fresh Modifications object is built per call, so filtering never changes the cached
        // list.
        Modifications mods = new Modifications();
        List<Modification> modlist = mods.getModification();
        for (Modification mod : cmodlist) {
            String attr = mod.getPath();
            String uAttr = attr == null ? null : attr.toUpperCase();
            // A non-empty invokeOnChange keeps only changes whose upper-cased path it contains, so
            // its entries must be upper case; e.g. with {"DEPARTMENT"} a change on "Department"
            // stays and one on "Title" is dropped.
            if (invokeOnChange != null && invokeOnChange.size() > 0) {
                if (!invokeOnChange.contains(uAttr))
                    continue;
            }

            // Reference values are flattened into a copy of the Modification taken from the cache,
            // so later callbacks reading USER_MODS flatten the keys again with their own ID attributes.
            modlist.add(flattenedCopy(mod, targetIdAttr, roleIdAttr));
        }

        // When no change survives, the method returns false, which stops the whole post request.
        if (modlist.size() > 0)
            ret = true;
        else {
        	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL))
        		CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030129");
        }

        if (ret && mods != null) {
            RequestData rd = new RequestData();
            rd.setModifications(mods);
            request.setRequestData(rd);
        }

        return ret;
    }

    /* Adds data related to role create event */
    private static void addCreateRoleData(CallbackLocalCache localCache, BasicRequest request, String targetIdAttr, String roleIdAttr) {
        // As for users, the role is built once per event from the first target entity and cached
        // in ROLE.
        Role role = (Role) localCache.get(CallbackLocalCache.CACHE_KEY.ROLE);
        if (role == null) {
            try {
                Request req = localCache.getEventRequest();
                if (req != null) {
                    List<RequestEntity> entities = req.getTargetEntities();
                    if (entities != null) {
                        RequestEntity entity = entities.size() > 0 ? entities.get(0) : null;
                        if (entity != null) {
                            role = ObjectTransformer.transformEntityToRole(entity);
                            UnboundedAttributes uattrs = role.getAttributes();
                            if (uattrs != null) {
                                List<DsmlAttr> dattrs = uattrs.getAttr();
                                if (dattrs != null) {
                                    for (DsmlAttr dattr : dattrs) {
                                        String name = dattr.getName();

                                        // Each attribute's values are replaced in place by their
                                        // flattened form; a null result leaves the attribute with
                                        // no values.
                                        List<String> dvalues = dattr.getValue();
                                        List<String> values = EntityReader.flattenReferenceValues(name, dvalues, targetIdAttr, roleIdAttr);
                                        dvalues.clear();
                                        if (values != null)
                                            dvalues.addAll(values);
                                    }
                                }
                            }
                            // The cached role holds values flattened with this call's ID
                            // attributes, and later calls that find it reuse them without
                            // flattening again.
                            localCache.put(CallbackLocalCache.CACHE_KEY.ROLE, role);
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Object[] params = { localCache.getProcessId(), ex.getMessage() };
                CallbackLogger.LOGGER.log(Level.WARNING, "IAMCALLBACKS-2030032", params);
            }
        }

        // The built or cached role becomes the PSO of a new RequestData on the request.
        JAXBElement<Role> node = getRolePSO(role);

        PSO pso = new PSO();
        pso.setAny(node);

        RequestData rd = new RequestData();
        rd.setPso(pso);
        request.setRequestData(rd);
    }

    /* Adds data related to role modify event */
    private static boolean addModifyRoleData(CallbackLocalCache localCache, BasicRequest request, Set<String> invokeOnChange, String targetIdAttr, String roleIdAttr) {
        boolean ret = false;
        // Role changes are cached in ROLE_MODS, apart from user changes.
        List<Modification> cmodlist = (List<Modification>) localCache.get(CallbackLocalCache.CACHE_KEY.ROLE_MODS);
        if (cmodlist == null) {
            cmodlist = new ArrayList<Modification>();

            HashMap<String, Serializable> orchParams = localCache.getEventOrchParams();
            if (orchParams != null) {
                Set<String> keys = orchParams.keySet();
                for (String key : keys) {
                    Object val = orchParams.get(key);
                    // Keys are mapped through mapRoleAttribute; unlike the user path only the LDAP
                    // DN and GUID names are filtered, not the excluded attribute set.
                    String mapped = ObjectTransformer.mapRoleAttribute(key);
                    String ucMapped = (mapped == null ? key : mapped).toUpperCase();
                    if (ldapAttrsToFilterForModify.contains(ucMapped))
                    	continue;
                    
                    // Non-null values become REPLACE changes and null values DELETE changes, as
                    // for users.
                    if (val != null) {
                        Modification mod = new Modification();
                        mod.setMode(Mode.REPLACE);
                        mod.setPath(mapped == null ? key : mapped);

                        OrchDataReader.setModificationData(mod, val, localCache);
                        cmodlist.add(mod);
                    }
                    else {
                        Modification mod = new Modification();
                        mod.setMode(Mode.DELETE);
                        mod.setPath(mapped == null ? key : mapped);

                        cmodlist.add(mod);
                    }
                }

                // Only a non-empty list is cached.
                if (cmodlist.size() > 0) {
                    localCache.put(CallbackLocalCache.CACHE_KEY.ROLE_MODS, cmodlist);
                }
            }
        }
        Modifications mods = new Modifications();
        List<Modification> modlist = mods.getModification();
        for (Modification mod : cmodlist) {
            String attr = mod.getPath();
            String uAttr = attr == null ? null : attr.toUpperCase();
            // The same upper-case invokeOnChange filter as for users applies.
            if (invokeOnChange != null && invokeOnChange.size() > 0) {
                if (!invokeOnChange.contains(uAttr))
                    continue;
            }

            // As for users, flattening fills a copy and leaves the cached Modification as it is.
            modlist.add(flattenedCopy(mod, targetIdAttr, roleIdAttr));
        }

        // An empty result returns false and leaves the request data as it was.
        if (modlist.size() > 0)
            ret = true;
        else {
        	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL))
        		CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030129");
        }

        if (ret && mods != null) {
            RequestData rd = new RequestData();
            rd.setModifications(mods);
            request.setRequestData(rd);
        }

        return ret;
    }

    /* A copy of the modification with its number values flattened for the policy's ID attributes */
    private static Modification flattenedCopy(Modification mod, String targetIdAttr, String roleIdAttr) {
        Modification flat = new Modification();
        flat.setPath(mod.getPath());
        flat.setMode(mod.getMode());
        flat.getString().addAll(mod.getString());
        flat.getDateTime().addAll(mod.getDateTime());
        // Only number values go through EntityReader.flattenReferenceValues, keyed by the path and
        // both ID attributes; a null result leaves the copy with no number values.
        List<String> refs = EntityReader.flattenReferenceValues(mod.getPath(), mod.getNumber(), targetIdAttr, roleIdAttr);
        if (refs != null)
            flat.getNumber().addAll(refs);
        return flat;
    }

    /* Adds data related to role assign/revoke event */
    private static boolean addAssignRevokeRoleData(CallbackLocalCache localCache, BasicRequest request, String roleIdAttr, String targetId, String operation) {
        boolean ret = false;
        // Roles resolved for this event are cached in ROLE_ENTITIES and reused; on a miss the role
        // keys come from the event request or the orchestration parameters.
        List<Identity> roleEntities = (List<Identity>) localCache.get(CallbackLocalCache.CACHE_KEY.ROLE_ENTITIES);

        // The role service is obtained on every call because the grant checks below need it even
        // when roles come from the cache.
        RoleManager roleManager = Platform.getService(RoleManager.class);
        if (roleEntities == null) {
            try {
                Request eventRequest = localCache.getEventRequest();
                HashMap<String, Serializable> orchParams = localCache.getEventOrchParams();
                HashMap<String, Entity> entityMap = (HashMap<String, Entity>) localCache.get(CallbackLocalCache.CACHE_KEY.BENEFICIARY_MAP);
                roleEntities = new ArrayList<Identity>();
                Set<String> roleKeys = null;
                // Request-driven events need the cached beneficiary map and a target ID; the role
                // keys come from the target's beneficiary entry.
                if (eventRequest != null && entityMap != null && targetId != null) {
                    List<RequestBeneficiaryEntity> relevantTargets = new ArrayList<RequestBeneficiaryEntity>();

                    List<RequestBeneficiaryEntity> targets = null;
                    List<Request> children = eventRequest.getChildRequests();
                    // A request without children is searched directly; otherwise each child is
                    // searched and matches from all children are merged.
                    if (children == null || children.size() == 0) {
                    	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)) {
                    		Object[] params = { eventRequest.getRequestID() };
                    		CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030068", params);
                    	}
                    	
	                    List<Beneficiary> bens = eventRequest.getBeneficiaries();
	                    if (bens == null || bens.size() == 0) {
	                    	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)){
		                    	Object[] params = { eventRequest.getRequestID() };
		                        CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030066", params);
	                    	}
	                    }
	                    else {
		                    for (Beneficiary ben : bens) {
		                        // Beneficiary keys match the target ID ignoring case, and only the
		                        // first matching beneficiary of a request is used.
		                        if (targetId.equalsIgnoreCase(ben.getBeneficiaryKey())) {
		                            targets = ben.getTargetEntities();
		                            if (targets != null && targets.size() > 0)
		                                relevantTargets.addAll(targets);
		
		                            break;
		                        }
		                    }
	                    }
                    }
                    else {
                    	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)) {
                    		Object[] params = { Integer.valueOf(children.size()) };
                    		CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030065", params);
                    	}
		             	for (Request child : children) {
		             		List<Beneficiary> bens = child.getBeneficiaries();
	                        if (bens == null || bens.size() == 0) {
	                        	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)) {
	                        		Object[] params = { child.getRequestID() };
	                        		CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL,"IAM-2030066", params);
	                        	}
	                        	
	                        	continue;
                        	}
	                        
	                        // Within each child, the search stops at the first beneficiary
	                        // matching the target ID.
	                        for (Beneficiary ben: bens) {
	                        	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)) {
	                        		Object[] params = { ben.getBeneficiaryKey(), targetId };
	                        		CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030067", params);
	                        	}
	                        	
	                        	if (targetId.equalsIgnoreCase(ben.getBeneficiaryKey())) {
	                        		targets = ben.getTargetEntities();
	                        		if (targets != null && targets.size() > 0)
	                                    relevantTargets.addAll(targets);
	
	                        		break;
	                        	}
		                    }
	                    }
                    }
                    
                    // Entity keys of matched targets go into a set, so a role named in two
                    // children is resolved once; null keys are skipped.
                    if (relevantTargets.size() > 0) {                  	
	                    roleKeys = new HashSet<String>();
	                    String key = null;
	                    for (RequestBeneficiaryEntity re : relevantTargets) {
	                        key = re.getEntityKey();
	                        if (key != null)
	                            roleKeys.add(key);
	                    }
                    }
                }
                else if (orchParams != null && entityMap != null && targetId != null) {
                    roleKeys = new HashSet<String>();
                    // The single roleKey wins; the roleKeys list is read only when it is absent.
                    String arole = (String) orchParams.get(SINGLE_ROLE_KEY);
                    if (arole != null)
                        roleKeys.add(arole);
                    else {
                        List<String> roles = (List<String>) orchParams.get(MULTIPLE_ROLE_KEYS);
                        if (roles != null)
                            roleKeys.addAll(roles);
                    }
                }

                // Each key is resolved with RoleManager.getDetails using the cached attribute set;
                // roles whose category key the cache excludes are dropped.
                if (roleKeys != null && roleKeys.size() > 0) {
                    Set<String> attrs = (Set<String>) localCache.get(CallbackLocalCache.CACHE_KEY.ROLE_ID_ATTRIBUTES);
                    Identity role = null;
                    for (String key : roleKeys) {
                        role = roleManager.getDetails(key, attrs);
                        Object obj = EntityReader.getIdentityAttribute(role, RoleManagerConstants.RoleAttributeName.CATEGORY_KEY.getId());
                        String rcKey = obj == null ? null : obj.toString();
                        if (rcKey != null && localCache.isRoleCategoryExcluded(rcKey))
                            continue;
                        roleEntities.add(role);
                    }
                    // Cached only when keys were found, so an event with no keys is resolved again
                    // on the next call.
                    localCache.put(CallbackLocalCache.CACHE_KEY.ROLE_ENTITIES, roleEntities);
                }
            }
            catch (Exception ex) {
                // A failure is printed and logged as a warning; roles already added before it are
                // still used below but not cached.
                ex.printStackTrace();
                Object[] params = { localCache.getProcessId(), ex.getMessage() };
                CallbackLogger.LOGGER.log(Level.WARNING, "IAMCALLBACKS-2030032", params);
            }
        }

        if (roleEntities != null && roleEntities.size() > 0) {
            Modifications mods = new Modifications();
            List<Modification> modlist = mods.getModification();

            // All roles go into one memberOf modification: a create adds, DELETE removes and any
            // other operation replaces.
            Modification mod = new Modification();
            mod.setPath(MEMBER_OF_ATTR);
            if (CallbackHelper.isOperationCreate(operation))
                mod.setMode(Mode.ADD);
            else if ("DELETE".equalsIgnoreCase(operation))
                mod.setMode(Mode.DELETE);
            else
                mod.setMode(Mode.REPLACE);

            List<LocalizedString> vals = mod.getString();
            // The default locale is read once per event and cached; a failure to read it is only
            // logged and leaves it null.
            String defaultLocale = (String) localCache.get(CallbackLocalCache.CACHE_KEY.DEFAULT_LOCALE);
            if (defaultLocale == null) {
	            try {
	                defaultLocale = oracle.iam.platform.utils.LocaleUtil.getDefaultLocaleCode();
	                if (defaultLocale != null)
	                	localCache.put(CallbackLocalCache.CACHE_KEY.DEFAULT_LOCALE, defaultLocale);
	                } catch (Exception ex) {
	                	if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL))
	                		CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030112");
	                }
            }     
            for (Identity role : roleEntities) {
            	try {
            		// A create skips roles not granted to the target and a DELETE skips roles
            		// still granted, so only roles whose grant state matches the operation are
            		// sent; e.g. a revoke whose role is still granted is left out. If the check
            		// throws, a warning is logged and the role is kept.
            		boolean granted = roleManager.isRoleGranted(role.getEntityId(), targetId, true);
            		if ((CallbackHelper.isOperationCreate(operation) && !granted) || ("DELETE".equalsIgnoreCase(operation) && granted)) {
            			continue;
            		}
            	} catch (Exception ex) {
            		Object[] params = { role.getEntityId(), targetId, ex.getMessage() };
            		CallbackLogger.LOGGER.log(Level.WARNING, "IAM-2030125", params);
            	}
            	
                // The role's value for the policy's role ID attribute becomes the memberOf value;
                // roles without one are skipped.
                Object obj = EntityReader.getIdentityAttribute(role, roleIdAttr);
                String roleId = (obj == null ? null : oracle.iam.configservice.api.LocaleUtil.getStringValue(obj));
                if (roleId == null)
                    continue;

                LocalizedString lstr = new LocalizedString();

                // A multi-language value arrives as a HashMap and is tagged with the default
                // locale; plain values carry no locale.
                boolean mls = obj instanceof HashMap;
                if (mls)
                    lstr.setLocale(defaultLocale);

                lstr.setValue(roleId);
                vals.add(lstr);
                if (CallbackLogger.LOGGER.isLoggable(CallbackHelper.CALLBACK_DEBUG_LEVEL)) {
                	Object[] params = { roleId };
                    CallbackLogger.LOGGER.log(CallbackHelper.CALLBACK_DEBUG_LEVEL, "IAM-2030069", params);
                }
            }

            // Request data is set, and true returned, only when at least one role value survived.
            if (vals.size() > 0) {
                modlist.add(mod);
            	if (modlist.size() > 0) {
            		RequestData rd = new RequestData();
            		rd.setModifications(mods);
            		request.setRequestData(rd);
            		ret = true;
            	}
            }
        }

        return ret;
    }

    /* Adds operational data taken from the event request or orchestration parameters */
    private static void addPassthroughData(CallbackLocalCache localCache, BasicRequest request) {
        // Operational data comes from the event request's first target entity when a request
        // exists, and from the orchestration parameters only when there is none.
        char[] opVal = null;
        try {
            if (localCache != null && request != null) {
                Request req = localCache.getEventRequest();
                if (req != null) {
                    List<RequestEntity> entities = req.getTargetEntities();
                    int size = entities == null ? 0 : entities.size();
                    RequestEntity entity = size > 0 ? entities.get(0) : null;
                    if (entity != null) {
                        List<RequestEntityAttribute> attributes = entity.getEntityData();
                        // The loop stops at the first attribute whose name matches.
                        for (RequestEntityAttribute attr : attributes) {
                            String attrName = attr.getName();
                            if (ANY_OPERATIONAL_DATA.equalsIgnoreCase(attrName)) {
                                // The value is cast to char[]; a value of another type throws,
                                // which is printed and leaves opVal null.
                                opVal = (char[]) attr.getValue();
                                break;
                            }
                        }
                    }
                }
                else {
                    HashMap<String, Serializable> orchParams = localCache.getEventOrchParams();
                    if (orchParams != null) {
                        Object val = orchParams.get(ANY_OPERATIONAL_DATA);
                        String strVal = val == null ? null : val.toString();
                        // Orchestration values of any type are taken through toString.
                        opVal = strVal == null ? null : strVal.toCharArray();
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reuses the RequestData the builder set, creates one when none exists, and sets its
        // PluginData to the operational text.
        if (opVal != null) {
            RequestData reqData = request.getRequestData();
            if (reqData == null) {
                reqData = new RequestData();
                request.setRequestData(reqData);
            }

            PluginData pData = new PluginData();
            pData.setOperationalData(new String(opVal));
            reqData.setPluginData(pData);
        }
    }
}
