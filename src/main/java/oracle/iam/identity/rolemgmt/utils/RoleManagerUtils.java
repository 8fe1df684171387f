/*
 * Static helpers shared by the role management code. They build kernel orchestrations for role,
 * role-hierarchy and role-grant changes, and turn orchestration parameters and bulk results back
 * into plain maps and result objects. They walk role hierarchies, memberships and grants through
 * the entity manager, and run named SQL queries that are loaded once from
 * META-INF/RoleManager.sql. They also resolve role namespaces through a container-mapper plugin
 * and build validation and event exceptions from resource-bundle error codes. Platform services
 * are fetched on first use and kept in private static fields, and several public constants act as
 * switches that decide which branch the builders and lookups take.
 */
package oracle.iam.identity.rolemgmt.utils;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Operations.tcGroupOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.authzpolicydefn.api.PolicyDefinitionService;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.internal.api.ConfigManagerInternal;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.identity.exception.RoleManagerException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.resources.LRB;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.impl.RoleRelationOrchestration;
import oracle.iam.identity.rolemgmt.internal.api.RoleCategoryManagerInternal;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleGrant;
import oracle.iam.identity.rolemgmt.vo.RoleRelationship;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.utils.UserManagerUtils;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.Utils;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareArrayList;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.NoSuchRelationException;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.spi.relation.Lookupable;
import oracle.iam.platform.entitymgr.spi.relation.ProviderResult;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipLookupResult;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipNavigateResult;
import oracle.iam.platform.entitymgr.vo.BulkRelationResult;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.FailedResult;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.RelationDefinition;
import oracle.iam.platform.entitymgr.vo.RelationResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.FailedRecord;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.kernel.vo.RelationOrchestration;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.platform.utils.LocaleUtil;
import oracle.iam.platform.utils.cache.Cache;
import oracle.mds.core.MDSInstance;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;

public class RoleManagerUtils {

    // Login and key used when the caller is anonymous
    private static final String XELSELFREG = "XELSELFREG";
    /**
     * Fallback key that getProviderLoggedUserKey returns when no key can be found for the caller;
     * it is paired with the XELSELFREG login above.
     */
    private static final String XELSELFREG_KEY = "3";

    public static final String SYSTEM_ADMINISTRATORS_ROLE_NAME = "SYSTEM ADMINISTRATORS";
    public static final String ROLE_ADMINISTRATORS_ROLE_NAME = "ROLE ADMINISTRATORS";
    public static final String USER_ADMIN_LOGIN_NAME = "xelsysadm";
    public static final String ALL_USERS_ROLE_NAME = "All Users";
    public static final String ALL_USERS_ROLE_KEY = "3";
    
    private static final String CLASS_NAME = "oracle.iam.identity.rolemgmt.utils.RoleManagerUtils";

    /**
     * Reassigned from Platform on every isRoleAssociatedWithAccessPolicy call rather than fetched
     * once like the other service fields.
     */
    private static tcGroupOperationsIntf groupOperationsIntfImpl = null;

    /**
     * Passed as the end row to every relationship search here that wants all rows, and as both row
     * bounds in getRootRoles.
     */
    public static final long ALL_ROWS = -1;
    /**
     * Matches one or more characters outside the listed punctuation set, optionally joined by
     * single underscores or hyphens. For example "Sales_Admin" and "Sales Admin" match, while
     * "_Sales", "Sales__Admin" and "Sales.Admin" do not.
     */
    public static final String SPECIAL_CHAR_PATTERN = "[^\\-_!\"#\\$%&'~\\(\\)\\*\\+\\,\\./\\:`;\\<\\=\\>\\?@\\[\\]\\^\\{\\|\\}\\\\]+([_\\-][^\\-_!\"#\\$%&'~\\(\\)\\*\\+\\,\\./\\:`;\\<\\=\\>\\?@\\[\\]\\^\\{\\|\\}\\\\]+)*";
    public static final boolean CHECK_PATTERN_DURING_VALIDATION = false;

    public static final String TRUE = "true";
    public static final String FALSE = "false";
	/**
	 * Prefix that marks an args entry as a removal in both addParameters overloads: the entry's
	 * String value names the parameter to drop. Only the start of the key is tested, so keys can
	 * carry suffixes and stay distinct in the map.
	 */
	public static final String REMOVE_PARAM_FROM_ORCHESTRATION = "REMOVE_PARAM_FROM_ORCHESTRATION";

    // Support for SQL queries in RoleManager.sql
    private static final String ROLE_MANAGER_QUERIES = "META-INF/RoleManager.sql";
    /**
     * Filled by the static block below; names missing from it make getQuery return null.
     */
    private static Properties roleManagerQueries = null;
    static {
        // Runs once at class load. The Properties object is created before load is called, so a
        // failed read leaves an empty or partly filled object rather than null. Only IOException
        // is caught, and it is logged at SEVERE.
        try {
            InputStream queriesIS = RoleManagerUtils.class.getClassLoader().getResourceAsStream(ROLE_MANAGER_QUERIES);
            roleManagerQueries = new Properties();
            roleManagerQueries.load(queriesIS);
            queriesIS.close();
        } catch (IOException e) {
            LoggerHolder.LOGGER.log(Level.SEVERE, "IAM-3056033");
        }
    }

    /**
     * Picks how the relationship orchestration builders shape their target: ENTITY uses a plain
     * EntityOrchestration of the relation type, RELATION a RelationOrchestration with one
     * participant per key, and ROLE_RELATION a RoleRelationOrchestration with key lists.
     */
    public enum OrchType {
        ENTITY, RELATION, ROLE_RELATION
    }

    public enum RoleNameUniquenessType {
        UNIQUE, // role name has similar requirements as user ID, same cross all categories and cross hierarchy
        HIERARCHY, // role name is only required to be unique within the same branch tree (in the same sub-role path)
        CONTAINER // role name is only required to be unique within the same container
    }

    public static final boolean POPULATE_ROLE_NAME_UNIQUE = true;
    public static final boolean POPULATE_ROLE_GUID_IF_NULL = false;
    public static final String NAME_DIV = ".";

    public static final boolean ENFORCE_ONLY_ONE_PARENT_ROLE = false;
    public static final boolean USE_PLATFORM_LOCALE_UTILS = true;
    public static final boolean USER_REQUEST_GROUP_FORMAT = true;
    public static final boolean PRE_POPULATE_ROLE_DISPLAY_NAME_IF_NULL = true;
    public static final boolean PRE_POPULATE_ROLE_CATEGORY_KEY_IF_NULL = true;
    public static final String DEFAULT_ROLE_CATEGORY_NAME = "Default";
    public static final String DEFAULT_ROLE_CATEGORY_KEY = "1";
    public static final String DEFAULT_OIM_ROLE_CATEGORY_NAME = "OIM Roles";
    public static final String DEFAULT_OIM_ROLE_CATEGORY_KEY = "2";

    public static final boolean SUPPORT_UDF_VIA_CONFIG_MANAGER_SERVICE = false;

    public static final boolean DISABLE_AUDITING = false;
    public static final boolean ENABLE_DELETE_VALIDATION_CHECK = true;
    public static final boolean USE_RMI_INSTEAD_OF_EM = true;

    /**
     * Because this is ENTITY, getRoleRelationshipOrchestration, getBulkRoleGrantOrchestration and
     * getRoleGrantorchestration all take their ENTITY branch, and the keys travel only as
     * orchestration parameters.
     */
    public static final OrchType RELATION_ORCHESTRATION = OrchType.ENTITY;
    /**
     * With CONTAINER selected, addRoleRelationshipValidationCheck skips the hierarchy name check,
     * which runs only for HIERARCHY.
     */
    public static final RoleNameUniquenessType ROLE_NAME_UNIQUENESS = RoleNameUniquenessType.CONTAINER;

    public static final String ROLE_NAME_ATTRIBUTE = RoleManagerConstants.ROLE_NAME;
    public static final String DEFAULT_ROLE_NAMESPACE = "Default";
    /**
     * Marker a container mapper may return; getRoleNamespace replaces it with
     * DEFAULT_ROLE_NAMESPACE.
     */
    private static final String DEFAULT_ROLE_NAMESPACE_UNPROCESSED = "$DefaultRoleDescription$";

    /**
     * Method that getRoleNamespace invokes by reflection on the container-mapper plugin; it must
     * take exactly one HashMap argument.
     */
    private static final String GET_ROLE_CONTAINER_API = "getRoleContainerDescription";
    /**
     * Plugin point name given to the plugin registry. DEFAULT_CONTAINER_MAPPER is the class name
     * getContainerMapper falls back on when its query yields no row or fails.
     */
    private static final String CONTAINER_MAPPER = "oracle.iam.ldapsync.LDAPContainerMapper";
    private static final String DEFAULT_CONTAINER_MAPPER = "oracle.iam.ldapsync.impl.DefaultLDAPContainerMapper";
    // LDAPContainerRules.xml
    public static final String CONTAINER_RULE_NAME = "LDAPContainerRules.xml";
    public static final String CONTAINER_RULE_MDS_PATH = "/db/" + CONTAINER_RULE_NAME;

    public static final boolean USE_DEFAULT_ROLE_NAMESPACE_IF_UNSET = true;
    public static final boolean UPDATE_NAMESPACE_ON_MODIFY_OPERATION = true;

    public static final String ROLE_NAME_UNIQUE_ATTRIBUTE = RoleManagerConstants.ROLE_UNIQUE_NAME;
    public static final String ROLE_GUID_ATTRIBUTE = RoleManagerConstants.ROLE_LDAP_GUID;
    public static final boolean RETURN_MLS_ATTRS_AS_MAP = true;

    // Logging
    private static final boolean ENABLE_DEBUG_SYSTEM_PROPERTY = false;

    private static final String DEBUG_SYSTEM_PROPERTY = "XL.RM_DEBUG";
    private static final String DEBUG_STACK_SYSTEM_PROPERTY = "XL.RM_DEBUG_STACK";
    private static final String DEBUG_PERF_SYSTEM_PROPERTY = "XL.RM_DEBUG_PERF";

    /**
     * m_debug gates every console debug helper. m_debug_stack starts true, so myPrintStackTrace
     * prints even while m_debug is false, which logger does for each SEVERE record with a
     * throwable. m_debug_perf adds a timestamp prefix to debug lines.
     */
    private static boolean m_debug = false;
    private static boolean m_debug_stack = true;
    private static boolean m_debug_perf = false;
    private static String m_debug_str = null;
    private static String m_debug_stack_str = null;
    private static String m_debug_perf_str = null;

    private static final String DOT = ".";
    private static final String DIV = " - ";
    private static final String PRE = "RM_DEBUG" + DIV;
    public static final String PRE_PERF = "RM_DEBUG_PERF" + DIV;

    private static final String BEGIN = "BEGIN: ";
    private static final String END   = "END: ";
    private static final String EXCEPTION = "Exception";
    private static final String EXCEPTION_IS_NULL = EXCEPTION + " is null";

    private static final boolean USE_EM_FIND_RELATION = true;

    public static boolean isDebug() {
        return m_debug;
    }
    private static boolean isDebugStack() {
        return m_debug_stack;
    }
    public static boolean isDebugPerf() {
        return m_debug_perf;
    }
    /**
     * Prints to standard error only when stack debugging is on and a throwable is given, so a null
     * exception prints nothing.
     */
    private static void myPrintStackTrace(Throwable e) {
        if ( isDebugStack() && e != null ) {
            e.printStackTrace();
        }
    }

    /**
     * Pair with elapsedTime: store t = startTime() before a block and call elapsedTime(t) after
     * it. A block started at 1000 ms and ending at 2500 ms gives 1500.
     */
    public static long startTime() { // useful for profiling the performance of a code block
        return System.currentTimeMillis();
    }
    public static long elapsedTime(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Formats the current time through java.sql.Timestamp, giving the yyyy-mm-dd
     * hh:mm:ss.fffffffff form used in perf-prefixed debug lines.
     */
    public static String timestamp() {
        Date today = new Date();
        return new java.sql.Timestamp(today.getTime()).toString();
    }
    private static void myDebug(String msg) {
        if ( isDebug() ) {
            System.out.println(PRE +msg);
        }
    }
    public static void debug(String msg) {
        myDebug(msg);
    }

    /**
     * Builds "class.method", preceded by the perf prefix and a timestamp when perf debugging is
     * on. The buffer is built only while m_debug is true, so disabled debugging costs a single
     * check.
     */
    public static void debug(String sourceClass, String sourceMethod) {
        if ( isDebug() ) {
            StringBuffer str = new StringBuffer();
            if ( isDebugPerf() ) {
                str.append(PRE_PERF).append(timestamp()).append(DIV);
            }
            str.append(sourceClass).append(DOT).append(sourceMethod);
            myDebug(str.toString());
        }
    }
    public static void debug(String sourceClass, String sourceMethod, Object obj) {
        if ( isDebug() ) {
            StringBuffer str = new StringBuffer();
            if ( isDebugPerf() ) {
                str.append(PRE_PERF).append(timestamp()).append(DIV);
            }
            str.append(sourceClass).append(DOT).append(sourceMethod).append(DIV).append(obj);
            myDebug(str.toString());
        }
    }
    public static void debug(String sourceClass, String sourceMethod, Throwable e) {
        if ( e == null ) {
            debug( sourceClass, sourceMethod, EXCEPTION_IS_NULL );
        } else {
            debug( sourceClass, sourceMethod, EXCEPTION + " = " + e.getMessage() );
            myPrintStackTrace(e);
        }
    }
    /**
     * Each element is followed by one space, so {"a", null} prints as "a null " after the
     * separator.
     */
    public static void debug(String sourceClass, String sourceMethod, Object[] obj) {
        if ( isDebug() ) {
            String msg2="";
            for (int i=0;i<obj.length;i++) {
                msg2 += obj[i] + " ";
            }
            StringBuffer str = new StringBuffer();
            if ( isDebugPerf() ) {
                str.append(PRE_PERF).append(timestamp()).append(DIV);
            }
            str.append(sourceClass).append(DOT).append(sourceMethod).append(DIV).append(msg2);
            myDebug(str.toString());
        }
    }
    /**
     * A lone String is wrapped in an array so MessageFormat substitutes it for {0}. If processing
     * the pattern or formatting fails, the raw pattern and object are printed instead, so a debug
     * call never throws from here.
     */
    public static void debug(String sourceClass, String sourceMethod, String msg, Object obj) {
        if ( isDebug() ) {
            try {
                if ( obj instanceof String ) {
                    obj = new Object[] {obj};
                }
                // msg may have {0} ... etc.
                MessageFormat form = new MessageFormat( processMsg(msg));
                String msg2 = form.format(obj);
								
                StringBuffer str = new StringBuffer();
                if ( isDebugPerf() ) {
                    str.append(PRE_PERF).append(timestamp()).append(DIV);
                }
                str.append(sourceClass).append(DOT).append(sourceMethod).append(DIV).append(msg2);
                myDebug(str.toString());
            } catch (Exception e) {
                myDebug(sourceClass +DOT+ sourceMethod +DIV+ processMsg(msg) +DIV+ obj);
            }
        }
    }
    /**
     * Same as the Object overload, but the array is handed to MessageFormat directly; for example
     * the pattern "role {0} under {1}" with {"7", "3"} prints "role 7 under 3".
     */
    public static void debug(String sourceClass, String sourceMethod, String msg, Object[] obj) {
        if ( isDebug() ) {
            try {
                MessageFormat form = new MessageFormat( processMsg(msg) );
                String msg2 = form.format(obj);
                StringBuffer str = new StringBuffer();
                if ( isDebugPerf() ) {
                    str.append(PRE_PERF).append(timestamp()).append(DIV);
                }
                str.append(sourceClass).append(DOT).append(sourceMethod).append(DIV).append(msg2);
                myDebug(str.toString());
            } catch (Exception e) {
                myDebug(sourceClass +DOT+ sourceMethod +DIV+ processMsg(msg) +DIV+ obj);
            }
        }
    }
    public static void debug(String sourceClass, String sourceMethod, String msg, Throwable e) {
        if ( isDebug() ) {
            myDebug(sourceClass +DOT+ sourceMethod +DIV+ processMsg(msg) +DIV+ processEx(e));
        }
    }

    /**
     * Messages starting with "IAM" are treated as resource keys and replaced by their LRB.DEFAULT
     * text; anything else, null included, is returned unchanged.
     */
    public static String processMsg(String msg) {
        String ret = msg;
        if ( msg != null ) {
            if ( msg.startsWith("IAM") ) {
                ret = LRB.DEFAULT.getString(msg);
            }
        }
        return ret;
    }
    /**
     * Appends every cause in the chain. An exception with message "bad", caused by X, which is
     * caused by Y, gives "bad - Caused by: X - Caused by: Y", where X and Y are the causes'
     * toString forms.
     */
    public static String processEx(Throwable e) {
        String msg = EXCEPTION_IS_NULL;
        if (e != null) {
            msg = e.getMessage();
            Throwable cause = e.getCause();
            while (cause != null) {
                msg = msg  +" - Caused by: "+ cause;
                cause = cause.getCause();
            }
        }
        return msg;
    }
    /**
     * Unlike processEx, writes separate debug lines for the class name and the message of the
     * exception and of each cause, following getCause until it returns null.
     */
    public static void debugEx(String methodName, Throwable e) {
        if (isDebug()) {
            if (e == null) {
                debug(methodName + DIV + EXCEPTION_IS_NULL);
            } else {
                debug( methodName + DIV + EXCEPTION + " name = " + e.getClass().getName());
                debug(methodName + DIV + EXCEPTION + " message = " + e.getMessage());
                Throwable cause = e.getCause();
                while (cause != null) {
                    debug(methodName + DIV + EXCEPTION + " cause name = " + cause.getClass().getName());
                    debug(methodName + DIV + EXCEPTION + " cause message = " + cause.getMessage());
                    cause = cause.getCause();
                }
            }
        }
    }
    public static void debugBegin(String msg) {
        if ( isDebug() ) {
            StringBuffer str = new StringBuffer();
            if ( isDebugPerf() ) {
                str.append(PRE_PERF).append(timestamp()).append(DIV);
            }
            str.append(BEGIN).append(msg);
            myDebug(str.toString());
        }
    }
    public static void debugEnd(String msg) {
        if ( isDebug() ) {
            StringBuffer str = new StringBuffer();
            if ( isDebugPerf() ) {
                str.append(PRE_PERF).append(timestamp()).append(DIV);
            }
            str.append(END).append(msg);
            myDebug(str.toString());
        }
    }

    /**
     * Lets callers skip building costly log arguments; getDirectRoleParents checks it before
     * writing a FINE record.
     */
    public static boolean isLoggable(Level level) {
        return LoggerHolder.LOGGER.isLoggable(level);
    }
    /**
     * Each logger helper feeds the console debug path first and LoggerHolder.LOGGER second, with
     * the same class and method names. The BEGIN or END prefix appears only in the console line.
     */
    public static void loggerBegin(String sourceClass, String sourceMethod) {
        if ( isDebug() ) {
            debug( BEGIN + sourceClass, sourceMethod);
        }
        LoggerHolder.LOGGER.entering(sourceClass, sourceMethod);
    }
    public static void loggerBegin(String sourceClass, String sourceMethod, Object obj) {
        if ( isDebug() ) {
            debug( BEGIN + sourceClass, sourceMethod, obj);
        }
        LoggerHolder.LOGGER.entering(sourceClass, sourceMethod, obj);
    }
    public static void loggerBegin(String sourceClass, String sourceMethod, Object[] obj) {
        if ( isDebug() ) {
            debug( BEGIN + sourceClass, sourceMethod, obj);
        }
        LoggerHolder.LOGGER.entering(sourceClass, sourceMethod, obj);
    }
    /**
     * The console copy of msg goes through processMsg only in the overloads that take arguments;
     * logp always receives msg unchanged.
     */
    public static void logger(Level level, String sourceClass, String sourceMethod, String msg) {
        debug( sourceClass, sourceMethod, msg );
        LoggerHolder.LOGGER.logp(level, sourceClass, sourceMethod, msg);
    }
    public static void logger(Level level, String sourceClass, String sourceMethod, String msg, Object obj) {
        debug( sourceClass, sourceMethod, msg, obj );
        LoggerHolder.LOGGER.logp(level, sourceClass, sourceMethod, msg, obj);
    }
    public static void logger(Level level, String sourceClass, String sourceMethod, String msg, Object[] obj) {
        debug( sourceClass, sourceMethod, msg, obj );
        LoggerHolder.LOGGER.logp(level, sourceClass, sourceMethod, msg, obj);
    }
    /**
     * A null throwable is logged as the fixed text "Exception is null"; otherwise the exception's
     * message becomes the record message and the exception is attached.
     */
    public static void logger(Level level, String sourceClass, String sourceMethod, Throwable e) {
        if ( e == null ) {
            logger( level, sourceClass, sourceMethod, EXCEPTION_IS_NULL );
        } else {
            logger( level, sourceClass, sourceMethod, e.getMessage(), e );
        }
    }
    /**
     * SEVERE records also print the stack trace through myPrintStackTrace, which depends on
     * m_debug_stack and not on m_debug.
     */
    public static void logger(Level level, String sourceClass, String sourceMethod, String msg, Throwable e) {
        debug( sourceClass, sourceMethod, msg, e );
        LoggerHolder.LOGGER.logp(level, sourceClass, sourceMethod, msg, e);
        if ( level.equals( Level.SEVERE ) ) {
            myPrintStackTrace(e);
        }
    }
    public static void loggerEnd(String sourceClass, String sourceMethod) {
        if ( isDebug() ) {
            debug( END + sourceClass, sourceMethod);
        }
        LoggerHolder.LOGGER.exiting(sourceClass, sourceMethod);
    }
    public static void loggerEnd(String sourceClass, String sourceMethod, Object obj) {
        if ( isDebug() ) {
            debug( END + sourceClass, sourceMethod, obj);
        }
        LoggerHolder.LOGGER.exiting(sourceClass, sourceMethod, obj);
    }
    public static void loggerEnd(String sourceClass, String sourceMethod, Object[] obj) {
        if ( isDebug() ) {
            debug( END + sourceClass, sourceMethod, obj);
        }
        LoggerHolder.LOGGER.exiting(sourceClass, sourceMethod, obj);
    }

    private static SystemConfigurationService m_scs = null;

    /**
     * Any exception from the service lookup or from reading the property is swallowed, so callers
     * get null both for a missing value and for a failure. The service is fetched once and reused.
     */
    public static String getSystemProperty(String propertyName) {
        String propertyValue = null;
        try {
            if (m_scs == null) {
                m_scs = Platform.getService(SystemConfigurationService.class);
            }
            SystemProperty prop = m_scs.getSystemProperty(propertyName);
            propertyValue = prop.getPtyValue();
        } catch (Exception e) {
        }
        return propertyValue;
    }
    /**
     * Only a value equal to "true" ignoring case gives true, so "TRUE" counts; "yes", "1", null or
     * a failed read all give false.
     */
    public static boolean getBooleanSystemProperty(String propertyName) {
        boolean ret = false;
        String str = getSystemProperty(propertyName);
        if ( str != null && str.equalsIgnoreCase(TRUE)  ) {
            ret = true;
        }
        return ret;
    }

    private static PolicyDefinitionService m_policyDefService = null;

    /**
     * Fetches the policy service on first use, then creates a policy with only its name set. Any
     * failure during creation is swallowed.
     */
    public static void defineAuthzPolicy(String policyName, Set<String> roleKeys) {
        if ( m_policyDefService == null ) {
            m_policyDefService = Platform.getService(PolicyDefinitionService.class);
        }
        AuthzPolicy policy = new AuthzPolicy();
        policy.setName(policyName);

        try {
            m_policyDefService.createPolicy(policy);
        } catch (Exception e) {
        }
    }

    public static tcDataBase getDataBase() {
        return XLDatabase.getInstance();
    }
    /** Returns a connection from the operational data source */
    public static Connection getConnection() throws Exception {
        return Platform.getOperationalDS().getConnection();
    }

    /**
     * Closes in reverse order of opening (result set, statement, connection), each in its own try,
     * so a failing close does not stop the rest. Any argument may be null.
     */
    public static void close(Connection conn, PreparedStatement stmt, ResultSet rs) {
        close(stmt, rs);
        if (conn != null)
            try { conn.close(); } catch (Exception x) {}
    }

    public static void close(PreparedStatement stmt, ResultSet rs) {
        if (rs != null)
            try { rs.close(); } catch (Exception x) {}
        if (stmt != null)
            try { stmt.close(); } catch (Exception x) {}
    }

    /** Returns the current logged in oim user
     */
    public static String getLoggedUser() {
        return ContextManager.getOIMUser();
    }

    public static String getLoggedUserKey() {
        return (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
    }

    /**
     * The caller counts as anonymous when its login is null, empty, or "<anonymous>" or
     * "anonymous" in any case; the key of the XELSELFREG user is then searched for. A failed
     * search, or an empty key from either path, falls back to XELSELFREG_KEY, so the result is
     * never null or empty.
     */
    public static String getProviderLoggedUserKey() {
        final String METHOD_NAME = "getProviderLoggedUserKey";
        String loggedUserKey = null;
        String userId = getLoggedUser();
        loggerBegin(CLASS_NAME, METHOD_NAME, userId);
        if ( userId == null || userId.equals("") || userId.equalsIgnoreCase("<anonymous>") || userId.equalsIgnoreCase("anonymous"))  {
            // caller is anonymous, so look up the key of XELSELFREG
            userId = XELSELFREG;
            Set<String> retAttrs = new HashSet<String>();
            retAttrs.add("usr_key");
            SearchCriteria criteria = new SearchCriteria("User Login", userId, SearchCriteria.Operator.EQUAL);
            try {
                // Requests at most one user whose login equals XELSELFREG, returning only usr_key.
                // An empty result makes get(0) throw, and the catch below absorbs that.
                List<Entity> entities = getEntityManager().findEntities("User",criteria, retAttrs, 0, 1 /* limit 1 */,
                    "User Login", Searchable.SortOrder.ASCENDING );
                loggedUserKey = entities.get(0).getID();
            } catch (Exception e) {
            }
        } else {
            loggedUserKey = getLoggedUserKey();
        }
        if (loggedUserKey == null || loggedUserKey.equals("")) {
            loggedUserKey = XELSELFREG_KEY;
        }
        loggerEnd(CLASS_NAME, METHOD_NAME, loggedUserKey);
        return loggedUserKey;
    }

    /**
     * Facilitates the creation of Orchestration object of a particular type and operation.
     *
     * @param type
     *            a Entity or Relation type.
     * @param operation
     *            The operation associated with the entity.
     * @param mode
     *            Used to indicate sync (true) or async (false) processing
     * @return The generated orchestration object.
     */
    public static Orchestration getOrchestration(String type, String operation, boolean mode) {
        return getOrchestration(null, type, operation, mode);
    }

    /**
     * Facilitates the creation of Orchestration object of just a particular type
     *
     * @param key
     *            The target entity key.
     * @param type
     *            a Entity or Relation type.
     * @param operation
     *            The operation associated with the entity.
     * @param mode
     *            Used to indicate sync (true) or async (false) processing
     * @return The generated orchestration object.
     */
    public static Orchestration getOrchestration(String key, final String type, final String operation, boolean mode) {
        // A null key gives a target that names only the entity type; otherwise the target points
        // at that one entity.
        OrchestrationTarget target = null;
        if (key != null) {
            target = new EntityOrchestration(type, key);
        } else {
            target = new EntityOrchestration(type);
        }
        return new Orchestration(operation, mode, target);
    }

    /**
     * Facilitates the creation of Orchestration object for entity types.
     *
     * @param type
     *            entity type.
     * @param operation
     *            The operation associated with the entity.
     * @param args
     *            parameters to be added accepts ArrayList of string and HashMap
     * @param mode
     *            Used to indicate sync (true) or async (false) processing
     * @return The generated orchestration object.
     */
    public static Orchestration getOrchestration(String type, final String operation, Map<String, Object> args, boolean mode) {
        Orchestration orchChange = getOrchestration(type, operation, mode);
        addParameters(orchChange, args);
        return orchChange;
    }

    /**
     * Facilitates the creation of Orchestration object.
     *
     * @param key
     *            The target entitiy key.
     * @param type
     *            entity type.
     * @param operation
     *            The operation associated with the entity.
     * @param args
     *            parameters to be added accepts ArrayList of string and HashMap
     * @param mode
     *            Used to indicate sync (true) or async (false) processing
     * @return The generated orchestration object.
     */
    public static Orchestration getOrchestration(String key, String type, final String operation, Map<String, Object> args,
        boolean mode) {
        Orchestration orchChange = getOrchestration(key, type, operation, mode);
        addParameters(orchChange, args);
        return orchChange;
    }

    /**
     * Add all parameters contained in a Map to an Orchestration.
     *
     * @param orchChange
     *            change object to be updated with parameters.
     * @param args
     *            parameters to be added accepts ArrayList of string and HashMap
     **/
    public static void addParameters(Orchestration orchChange, Map<String, Object> args) {
        // Each value is dispatched on its runtime type to the matching addParameter overload;
        // other types, such as Boolean or HashSet, are dropped silently. java.sql.Timestamp
        // extends java.util.Date, so timestamps are taken by the Date branch before the Timestamp
        // test is reached. args must not be null.
        for (String argKey : args.keySet()) {
            Object value = args.get(argKey);
            if (value instanceof Long) {
                orchChange.addParameter(argKey, (Long) value);
            } else if (value instanceof Integer) {
                orchChange.addParameter(argKey, (Integer) value);
            } else if (value instanceof Double) {
                orchChange.addParameter(argKey, (Double) value);
            } else if (value instanceof String) {
                // keys with this prefix name a parameter to remove
                if (argKey.startsWith(REMOVE_PARAM_FROM_ORCHESTRATION)) {
                    // For example, the entry "REMOVE_PARAM_FROM_ORCHESTRATION_1" with value
                    // "roleKey" deletes the parameter named roleKey and adds nothing.
                    orchChange.deleteParameter(value.toString());
                } else {
                    orchChange.addParameter(argKey, value.toString());
                }
            } else if (value instanceof Date) {
                orchChange.addParameter(argKey, (Date) value);
            } else if (value instanceof Timestamp) {
                orchChange.addParameter(argKey, (Timestamp) value);
            } else if (value instanceof HashMap) {
                orchChange.addParameter(argKey, (HashMap<String, Object>) value);
            } else if (value instanceof ArrayList) {
                orchChange.addParameter(argKey, (ArrayList<Object>) value);
            } else if (value instanceof char[]) {
                orchChange.addParameter(argKey, (char[]) value);
            }

            // No instanceof test matches null, so this is the only path for null values: the
            // parameter is stored with a null value rather than skipped.
            if (value == null) {
                orchChange.addParameter(argKey, null);
            }
        }
    }

    /** Return the properties object that contains the custom sql queries used by the Role Manager classes */
    public static Properties getQueries() {
        return roleManagerQueries;
    }

    /** Use named sql queries in RoleManager.sql properties */
    public static String getQuery(String queryName) throws IOException {
        // Returns null for a name absent from RoleManager.sql; the SQL helpers here pass the
        // result straight to prepareStatement.
        final String METHOD_NAME = "getQuery";
        String query = getQueries().getProperty(queryName);
        debug(CLASS_NAME, METHOD_NAME, query);
        return query;
    }

    // ***************************
    // Caching
    // ***************************

    private static boolean USE_CACHE = false;
    /**
     * The cache helpers act only while USE_CACHE is true; with it false, getFromCache returns null
     * and putInCache and flushCache do nothing. Entries are stored under the category CLASS_NAME,
     * which flushCache clears as a whole.
     */
    private static Cache m_cache = null;
    private static final String CACHE_DEFAULT_LOCALE = "DEFAULT_LOCALE";
    private static final String CACHE_LOCALES = "LOCALES";
    /**
     * Keys filled on first use; each getter repeats its lookup on later calls for as long as its
     * stored value is still null.
     */
    private static String m_allUsersRoleKey = null;
    private static String m_defaultRoleCategoryKey = null;
    private static String m_OIMRoleCategoryKey = null;

    private static Cache getCache() {
        if ( USE_CACHE && m_cache == null ) {
            try {
                m_cache = Cache.getInstance();
            }
            catch (Exception e) {
                logger(Level.SEVERE, CLASS_NAME, "getCache", "IAM-3056034", e);
            }
        }
        return m_cache;
    }
    public static void flushCache() {
        if ( USE_CACHE && getCache() != null ) {
            m_cache.flushCategory(CLASS_NAME);
        }
    }
    public static Object getFromCache(String name) {
        if ( USE_CACHE && getCache() != null ) {
            return getCache().getFromCache(name);
        }
        return null;
    }
    public static void putInCache(String name, Object value) {
        if ( USE_CACHE && getCache() != null ) {
            m_cache.putInCache(name, value, CLASS_NAME);
        }
    }

    // ***************************
    // Platform Utils
    // ***************************

    /**
     * Get Default Locale, only applicable for MLS attributes.
     */
    public static String getDefaultLocale() {
        // The English default is replaced straight away, so the method returns "base".
        // getStringValue and getRoleNamespace use that string as the key for picking one value out
        // of a locale-keyed map.
        final String METHOD_NAME = "getDefaultLocale";
        String defaultLocale = Locale.ENGLISH.getLanguage().toLowerCase();
        try {
            defaultLocale = "base";
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        }
        debug(CLASS_NAME, METHOD_NAME, defaultLocale);
        return defaultLocale;
    }
    /**
     * Returns an empty set, not null, if the platform call fails.
     */
    public static Set<String> getLocales() {
        final String METHOD_NAME = "getLocales";
        Set<String> locales = new HashSet<String>();
        try {
            locales = LocaleUtil.getAvailableLocaleCodes();
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        }
        debug(CLASS_NAME, METHOD_NAME, locales);
        return locales;
    }

    // ***************************
    // Utils
    // ***************************

    public static boolean isNullOrEmpty(String value) {
        if ( value == null || value.equals("") ) {
            return true;
        }
        return false;
    }

    // ***************************
    // Hierarchy Support
    // ***************************
	
    public static List<String> getChildrenKeys(String roleKey) {
        // A null or empty key returns an empty list without touching the database. The key must
        // parse as a long. Errors are logged at SEVERE and rethrown as a RuntimeException.
        final String METHOD_NAME = "getChildrenKeys";
        List<String> childRoleKeys = new ArrayList<String>();
        if ( isNullOrEmpty(roleKey) ) {
            return childRoleKeys;
        }
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(getQuery("GET_CHILDREN_HIERARCHY"));
            stmt.setLong(1, Long.parseLong(roleKey));
            rs = stmt.executeQuery();
            while (rs.next()) {
                childRoleKeys.add(rs.getString(1));
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            throw new RuntimeException(e);
        } finally {
            close(conn, stmt, rs);
        }
        return childRoleKeys;
    }
    /**
     * Same query pattern as getChildrenKeys, but failures are only logged at SEVERE. The caller
     * gets whatever keys were read before the error, possibly none, and cannot tell that apart
     * from a role without parents.
     */
    public static List<String> getParentsKeys(String roleKey) {
        final String METHOD_NAME = "getParentsKeys";
        List<String> parentRoleKeys = new ArrayList<String>();
        if ( isNullOrEmpty(roleKey) ) {
            return parentRoleKeys;
        }
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(getQuery("GET_PARENTS_HIERARCHY"));
            stmt.setLong(1, Long.parseLong(roleKey));
            rs = stmt.executeQuery();
            while (rs.next()) {
                parentRoleKeys.add(rs.getString(1));
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        } finally {
            close(conn, stmt, rs);
        }
        return parentRoleKeys;
    }

    /**
     * Returns the raw UGP_ROWVER bytes of the role row. It returns null when the key is null or
     * empty, when no row matches, or when the query fails, including for a key that does not parse
     * as a long.
     */
    public static byte[] getRoleRowVersion(String roleKey) {
        final String METHOD_NAME = "getRoleRowVersion";
        byte[] rowver = null;
        if ( isNullOrEmpty(roleKey) ) {
            return rowver;
        }
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(getQuery("GET_ROLE_ROW_VERSION"));
            stmt.setLong(1, Long.parseLong(roleKey));
            rs = stmt.executeQuery();
            if (rs.next()) {
                rowver = rs.getBytes("UGP_ROWVER");
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        } finally {
            close(conn, stmt, rs);
        }
        debug(CLASS_NAME, METHOD_NAME, rowver);
        return rowver;
    }

    /**
     * Both keys must be non-empty and numeric. They bind in order, role first and user second, to
     * the two placeholders of GET_USG_ROW_VERSION; any miss or failure gives null.
     */
    public static byte[] getRoleGrantRowVersion(String roleKey, String userKey) {
        final String METHOD_NAME = "getRoleGrantRowVersion";
        byte[] rowver = null;
        if ( isNullOrEmpty(roleKey) || isNullOrEmpty(userKey)  ) {
            return rowver;
        }
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(getQuery("GET_USG_ROW_VERSION"));
            stmt.setLong(1, Long.parseLong(roleKey));
            stmt.setLong(2, Long.parseLong(userKey));
            rs = stmt.executeQuery();
            if (rs.next()) {
                rowver = rs.getBytes("USG_ROWVER");
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        } finally {
            close(conn, stmt, rs);
        }
        debug(CLASS_NAME, METHOD_NAME, rowver);
        return rowver;
    }

    /**
     * Binds the parent key first and the child key second to GET_GPG_ROW_VERSION, with the same
     * null contract as the other row-version readers.
     */
    public static byte[] getRoleRelationshipRowVersion(String parentRoleKey, String childRoleKey) {
        final String METHOD_NAME = "getRoleRelationshipRowVersion";
        byte[] rowver = null;
        if ( isNullOrEmpty(parentRoleKey) || isNullOrEmpty(childRoleKey)  ) {
            return rowver;
        }
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(getQuery("GET_GPG_ROW_VERSION"));
            stmt.setLong(1, Long.parseLong(parentRoleKey));
            stmt.setLong(2, Long.parseLong(childRoleKey));
            rs = stmt.executeQuery();
            if (rs.next()) {
                rowver = rs.getBytes("GPG_ROWVER");
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        } finally {
            close(conn, stmt, rs);
        }
        debug(CLASS_NAME, METHOD_NAME, rowver);
        return rowver;
    }

    // ***************************
    // Validation Support
    // ***************************

    public static String getRoleNameUniqueAttribute() {
        return ROLE_NAME_UNIQUE_ATTRIBUTE;
    }
    public static String getRoleNameAttribute() {
        return ROLE_NAME_ATTRIBUTE;
    }
    public static String getRoleNamespaceAttribute() {
        return RoleManagerConstants.ROLE_NAMESPACE;
    }

    /**
     * Returns the raw role name, which may be a String or a locale-keyed map; the getRoleName
     * overloads reduce it with getStringValue.
     */
    @SuppressWarnings("deprecation")
    public static Object getRoleNameObject(HashMap<String, Object> params) {
        return params.get(getRoleNameAttribute());
    }

    public static String getRoleName(HashMap<String, Object> params) {
        return getStringValue(getRoleNameObject(params));
    }
	
    public static Object getRoleNameObject(Role role) {
        return role.getAttribute(getRoleNameAttribute());
    }
	
    public static String getRoleName(Role role) {
        return getStringValue(getRoleNameObject(role));
    }

    public static Object getRoleNameObject(Entity role) {
        return role.getAttribute(getRoleNameAttribute());
    }
	
    public static String getRoleName(Entity role) {
        return getStringValue(getRoleNameObject(role));
    }	
	
    public static Object getRoleNameUniqueObject(Entity role) {
        return role.getAttribute(getRoleNameUniqueAttribute());
    }	
	
    public static String getRoleNameUnique(Entity role) {
        return getStringValue(getRoleNameUniqueObject(role));
    }	
	
    public static String getRoleDescription(HashMap<String, Object> params) {
        return getStringValue(params.get(RoleManagerConstants.ROLE_DESCRIPTION));
    }	
	
    public static String getRoleDescription(Role role) {
        return getStringValue(role.getAttribute(RoleManagerConstants.ROLE_DESCRIPTION));
    }
	
    public static String getRoleDescription(Entity role) {
        return getStringValue(role.getAttribute(RoleManagerConstants.ROLE_DESCRIPTION));
    }

    public static String getRoleDisplayName(HashMap<String, Object> params) {
        return getStringValue(params.get(RoleManagerConstants.ROLE_DISPLAY_NAME));
    }	
	
    public static String getRoleDisplayName(Role role) {
        return getStringValue(role.getAttribute(RoleManagerConstants.ROLE_DISPLAY_NAME));
    }
	
    public static String getRoleDisplayName(Entity role) {
        return getStringValue(role.getAttribute(RoleManagerConstants.ROLE_DISPLAY_NAME));
    }

    public static String getUserDisplayName(User user) {
        return getStringValue(user.getAttribute(UserManagerConstants.AttributeName.DISPLAYNAME.getId()));
    }

    public static String getUserDisplayName(Entity user) {
        return getStringValue(user.getAttribute(UserManagerConstants.AttributeName.DISPLAYNAME.getId()));
    }	

    /**
     * Reads and removes roleParentKeyOperation, so a second call on the same map returns null. A
     * non-null value must be a String for the cast.
     */
    public static String getRoleParentKeyOperation(HashMap<String, Object> params) {
        String parentRoleKeyOperation = null;
        Object key = params.get("roleParentKeyOperation");
        if ( key != null ) {
            parentRoleKeyOperation = (String)key;
        }
        params.remove("roleParentKeyOperation");
        return parentRoleKeyOperation;
    }
	
    /**
     * Reads and then removes roleParentKey. A char[] value, which setParentRoleKey stores by
     * default, is turned into a String. An entry that is present but null, or of any type other
     * than char[] or String, yields the literal text "null", while an absent entry yields Java
     * null.
     */
    public static String getRoleParentKey(HashMap<String, Object> params) {
        String roleParentKey = null;
        Object key = params.get("roleParentKey");
        if ( key != null ) {
            // the key may arrive as char[] or as String
            if ( key instanceof char[] ) {
                char[] tmp = (char[])params.get("roleParentKey");
                roleParentKey = new String(tmp);
            } else if ( key instanceof String ) {
                roleParentKey = (String)key;
            }
        }
        // params contains the roleParentKey key while its value is null
        if(params.containsKey("roleParentKey") && roleParentKey == null) {
            // For example {roleParentKey: null} gives "null", {} gives null, and {roleParentKey:
            // "42".toCharArray()} gives "42".
            roleParentKey = "null";			
        }
        params.remove("roleParentKey");
        return roleParentKey;
    }

    public static void setParentRoleKey(String parentRoleKey, Map<String, Object> attributes) {
        setParentRoleKey(parentRoleKey, attributes, false);
    }

    /**
     * By default the key is stored as a char[], which getRoleParentKey decodes; useString stores
     * the String itself. The entry is put even when the key is null, and getRoleParentKey later
     * reports that case as "null".
     */
    public static void setParentRoleKey(String parentRoleKey, Map<String, Object> attributes, boolean useString) {
        Object key = null;
        if ( useString ) {
            key = parentRoleKey;
        } else {
            if ( parentRoleKey != null ) {
                key = parentRoleKey.toCharArray();
            }
        }
        attributes.put("roleParentKey",key);
    }

    public static void setParentRoleKeyOperation(String operation, Map<String, Object> attributes) {
        if ( operation != null ) {
            attributes.put("roleParentKeyOperation",operation);
        }
    }

    /**
     * Reduces a possibly multi-language value to one String. A String is returned as is, a List by
     * its first element's toString (so the list must be non-empty), and a Map by its
     * getDefaultLocale() entry, or null if that entry is missing. Anything else gives toString.
     * For example {"base":"Admins","fr":"Admins FR"} gives "Admins".
     */
    public static String getStringValue(Object obj) { // handle MLS cases
        if ( obj == null ) {
            return null;
        }
        String value=null;
        if (obj instanceof String) {
            value = (String) obj;
        } else if (obj instanceof List) {
            List<Object> values = (List<Object>) obj;
            value = values.get(0).toString();
        } else if (obj instanceof Map) {
            Map<String, Object> valuesMap = (Map<String, Object>) obj;
            Object tmp = valuesMap.get(RoleManagerUtils.getDefaultLocale());
            if (tmp != null) {
                value = tmp.toString();
            }
        }
        else {
            value = obj.toString();
        }
        return value;
    }
    
    // ***************************
    // Orchestration Support
    // ***************************

    /** Return relation Orchestration */
    public static Orchestration getRoleRelationshipOrchestration(String parentKey, String childKey, String operation, boolean mode) {
        // Builds the target according to RELATION_ORCHESTRATION; with the ENTITY setting the
        // result is a "RoleRole" entity orchestration without a key. On every branch,
        // roleParentKey and roleChildKey are added as parameters, null values included.
        Orchestration orchChange = null;
        String ENTITY = "RoleRole";

        if (RELATION_ORCHESTRATION == OrchType.ROLE_RELATION) {
            // Creates an instance of the participant data holder with the specified relationship type
            RoleRelationOrchestration target = new RoleRelationOrchestration(ENTITY);
            if (parentKey != null && childKey != null) {
                ArrayList<String> keys1 = new ArrayList<String>();
                keys1.add(parentKey);
                ArrayList<String> keys2 = new ArrayList<String>();
                keys2.add(childKey);
                // The participants are named parent and child, the same names getTargetParticipant
                // uses for the RoleRole relation.
                target.addParticipant("parent", new ContextAwareArrayList(keys1));
                target.addParticipant("child", new ContextAwareArrayList(keys2));
            }
            orchChange = new Orchestration(operation, mode, target);
        } else if (RELATION_ORCHESTRATION == OrchType.RELATION) {
            RelationOrchestration target = null;
            if (parentKey != null && childKey != null) {
                target = new RelationOrchestration(ENTITY);
                target.addParticipant("parent", new ContextAwareString(parentKey));
                target.addParticipant("child", new ContextAwareString(childKey));
            } else {
                target = new RelationOrchestration(ENTITY);
            }
            orchChange = new Orchestration(operation, mode, target);
        } else if (RELATION_ORCHESTRATION == OrchType.ENTITY) {
            orchChange = getOrchestration(ENTITY, operation, mode);
        }
        orchChange.addParameter("roleParentKey", parentKey);
        orchChange.addParameter("roleChildKey", childKey);
        return orchChange;
    }

    /** Return Bulk Orchestration formatted for role grants */
    public static BulkOrchestration getBulkRoleGrantOrchestration(List<String> roleKeys, List<String> userKeys, String operation, boolean mode, boolean evaluatePolicies) {
        // roleKeys must be non-null because its size is read. One role goes in as roleKey, several
        // as a copied roleKeys list; userKeys is always copied, and evaluate_policies holds the
        // flag as a Boolean. For example, roles [7] with users [a, b] give roleKey=7 and
        // userKeys=[a, b]. The ROLE_RELATION branch casts both lists to ArrayList.
        BulkOrchestration orchChange = null;
        String ENTITY = "RoleUser";

        if (RELATION_ORCHESTRATION == OrchType.ROLE_RELATION) {
            RoleRelationOrchestration target = new RoleRelationOrchestration(ENTITY);
            target.addParticipant("role", new ContextAwareArrayList((ArrayList<String>) roleKeys));
            target.addParticipant("user", new ContextAwareArrayList((ArrayList<String>) userKeys));
            orchChange = new BulkOrchestration(operation, mode, target);
        } else if (RELATION_ORCHESTRATION == OrchType.RELATION) {
            RelationOrchestration target = null;
            if (roleKeys != null && userKeys != null) {
                target = new RelationOrchestration(ENTITY);
                for (String entityId : roleKeys) {
                    target.addParticipant("role", new ContextAwareString(entityId));
                }
                for (String entityId : userKeys) {
                    target.addParticipant("user", new ContextAwareString(entityId));
                }
            } else {
                target = new RelationOrchestration(ENTITY);
            }
            orchChange = new BulkOrchestration(operation, mode, target);
        } else if (RELATION_ORCHESTRATION == OrchType.ENTITY) {
            orchChange = getBulkOrchestration(ENTITY, operation, mode);
        }
        if (roleKeys.size() == 1) {
            orchChange.addParameter("roleKey", roleKeys.get(0));
        } else {
            orchChange.addParameter("roleKeys", new ArrayList<String>(roleKeys));
        }
        orchChange.addParameter("userKeys", new ArrayList<String>(userKeys));
        orchChange.addParameter("evaluate_policies", new Boolean(evaluatePolicies));
		
        return orchChange;
    }

    /** Return relation Orchestration formatted for role grants */
    public static Orchestration getRoleGrantorchestration(String roleKey, String userKey, String operation, boolean mode) {
        // Single-grant counterpart of getBulkRoleGrantOrchestration. Under the ENTITY setting it
        // returns a "RoleUser" entity orchestration that carries roleKey and userKey as
        // parameters, nulls included.
        Orchestration orchChange = null;
        String ENTITY = "RoleUser";

        if (RELATION_ORCHESTRATION == OrchType.ROLE_RELATION) {
            RoleRelationOrchestration target = new RoleRelationOrchestration(ENTITY);
            if (roleKey != null && userKey != null) {
                ArrayList<String> keys1 = new ArrayList<String>();
                keys1.add(roleKey);
                ArrayList<String> keys2 = new ArrayList<String>();
                keys2.add(userKey);
                target.addParticipant("role", new ContextAwareArrayList(keys1));
                target.addParticipant("user", new ContextAwareArrayList(keys2));
            }
            orchChange = new Orchestration(operation, mode, target);
        } else if (RELATION_ORCHESTRATION == OrchType.RELATION) {
            RelationOrchestration target = null;
            if (roleKey != null && userKey != null) {
                target = new RelationOrchestration(ENTITY);
                target.addParticipant("role", new ContextAwareString(roleKey));
                target.addParticipant("user", new ContextAwareString(userKey));
            } else {
                target = new RelationOrchestration(ENTITY);
            }
            orchChange = new Orchestration(operation, mode, target);
        } else if (RELATION_ORCHESTRATION == OrchType.ENTITY) {
            orchChange = getOrchestration(ENTITY, operation, mode);
        }
        orchChange.addParameter("roleKey", roleKey);
        orchChange.addParameter("userKey", userKey);
        return orchChange;
    }

    /**
     * Facilitates the creation of a Bulk Orchestration object of just a particular type
     *
     * @param type
     *            a Entity or Relation type.
     * @param operation
     *            The operation associated with the entity.
     * @param mode
     *            Used to indicate sync (true) or async (false) processing
     * @return The generated orchestration object.
     */
    public static BulkOrchestration getBulkOrchestration(String type, String operation, boolean mode) {
        return getBulkOrchestration((Set<String>)null, type, operation, mode );
    }

    /**
     * Facilitates the creation of Bulk Orchestration object of just a particular type
     *
     * @param keys
     *            Set of the target entity keys.
     * @param type
     *            a Entity or Relation type.
     * @param operation
     *            The operation associated with the entity.
     * @param mode
     *            Used to indicate sync (true) or async (false) processing
     * @return The generated orchestration object.
     */
    public static BulkOrchestration getBulkOrchestration(Set<String> keys, final String type, final String operation, boolean mode) {
        // A set of keys becomes a multi-id target in the set's iteration order; the bulk
        // addParameters sizes its parameter array by the same set.
        OrchestrationTarget target = null;
        if (keys != null) {
            String[] keysArray = keys.toArray(new String[keys.size()]);
            target = new EntityOrchestration(type, keysArray);
        } else {
            target = new EntityOrchestration(type);
        }
        return new BulkOrchestration(operation, mode, target);
    }

    /** Return Bulk Orchestration for entity types */
    public static BulkOrchestration getBulkOrchestration(Set<String> keys, String type, final String operation, Map<String, Object> args,
        boolean mode) {
        BulkOrchestration orchChange = getBulkOrchestration(keys, type, operation, mode);
        addParameters(orchChange, keys, args);
        return orchChange;
    }

    /**
     * Add all parameters contained in a Map to an Orchestration.
     *
     * @param orchChange change object to be updated with parameters.
     * @param keys the entities being changed.
     * @param args parameters to be added accepts ArrayList of string and HashMap
     **/
    @SuppressWarnings("unchecked")
    public static void addParameters(BulkOrchestration orchChange, Set<String> keys, Map<String, Object> args) {
        // Converts args with the same type rules as the single addParameters into one map, then
        // puts that same map instance into every slot of an array sized by keys. All targets
        // therefore share one parameter map: three keys with {a:1} give three references to one
        // {a:1}. Empty args leave the bulk parameters null. keys must be non-null whenever args
        // has entries.
        Set<String> argKeys = args.keySet();
        HashMap<String, Serializable> params = null;
        if (argKeys.size() > 0) {
            params = new HashMap<String, Serializable>();
            for (String argKey : argKeys) {
                Object value = args.get(argKey);
                if (value instanceof Long) {
                    params.put(argKey, (Long) value);
                } else if (value instanceof Integer) {
                    params.put(argKey, (Integer) value);
                } else if (value instanceof Double) {
                    params.put(argKey, (Double) value);
                } else if (value instanceof String) {
                    // keys with this prefix name a parameter to remove
                    if (argKey.startsWith(REMOVE_PARAM_FROM_ORCHESTRATION)) {
                        // Unlike the single version, this drops the named entry only from the map
                        // being built here, not from parameters the orchestration already holds.
                        params.remove(value.toString());
                    } else {
                        params.put(argKey, value.toString());
                    }
                } else if (value instanceof Date) {
                    params.put(argKey, (Date) value);
                } else if (value instanceof Timestamp) {
                    params.put(argKey, (Timestamp) value);
                } else if (value instanceof HashMap) {
                    params.put(argKey, (HashMap<String, Object>) value);
                } else if (value instanceof ArrayList) {
                    params.put(argKey, (ArrayList<Object>) value);
                } else if (value instanceof char[]) {
                    params.put(argKey, (char[]) value);
                }

                if (value == null) {
                    params.put(argKey, null);
                }
            }
        }
        HashMap<String, Serializable>[] parameters = null;
        if (params != null) {
            parameters = new HashMap[keys.size()];
            for (int i = 0; i < parameters.length; i++) {
                parameters[i] = params;
            }
        }
        orchChange.setBulkParameters(parameters);
    }

    // ***************************
    // ORCHESTRATION TYPE RECOVERY
    // ***************************

    public static HashMap<String, Object> getParameters(AbstractGenericOrchestration orchestration) {
        // Values wrapped in ContextAware are unwrapped with getObjectValue so callers see the
        // plain value. A null parameter map gives an empty result, never null.
        HashMap<String,Serializable> oParams = orchestration.getParameters();
        HashMap<String, Object> params = new HashMap<String, Object>();
        if ( oParams != null ) {
            for ( String name : oParams.keySet() ) {
                Object value = oParams.get(name);
                if ( value instanceof ContextAware ) {
                    value = ((ContextAware)value).getObjectValue();
                }
                params.put(name, value);
            }
        }
        return params;
    }

    /**
     * Returns one unwrapped map per bulk slot, in slot order. Slots that share one source map
     * still each get their own fresh copy.
     */
    public static HashMap< String, Object> [] getParameters(BulkOrchestration orchestration) {
        HashMap<String,? extends Serializable>[] bulkParams = orchestration.getBulkParameters();
        HashMap<String, Object> paramsList[] = new HashMap[bulkParams.length];
        int i=0;
        for ( HashMap<String, ? extends Serializable> oParams : bulkParams )  {
            HashMap<String, Object> params = new HashMap<String, Object>();
            for ( String key : oParams.keySet() ) {
                Object value = oParams.get(key);
                if ( value instanceof ContextAware ) {
                    value = ((ContextAware)value).getObjectValue();
                }
                params.put(key, value);
            }
            paramsList[i] = params;
            i++;
        }
        return paramsList;
    }

    /**
     * Joins the two ids with RELATION_KEY_CONCAT; the result serves as a relation's id in bulk
     * results and in failed-record targets.
     */
    public static String getRelationResult(String key1, String key2) {
        return key1 + RoleManagerConstants.RELATION_KEY_CONCAT + key2;
    }

    public static String getRelationResult(RelationResult result) {
        return getRelationResult(result.getEntity1ID(), result.getEntity2ID());
    }

    /**
     * Each successful relation becomes a joined id string in the result. Each failed relation gets
     * a one-target Orchestration that copies the bulk operation and sync flag and uses the joined
     * id as its entity id. It is paired with a RoleManagerException carrying the IAM-3056030 text,
     * and failed records are set only when at least one exists.
     */
    public static BulkResult getBulkResult(BulkRelationResult result, BulkOrchestration orchestration) {
        BulkResult bulkResult = new BulkResult();
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<FailedRecord> failedOrchestrations = new ArrayList<FailedRecord>();
        // handle successful
        List<RelationResult> successes = result.getSuccessful();

        for (RelationResult success : successes) {
            keys.add(getRelationResult(success));
        }
        bulkResult.setResult(keys);

        // handles failures
        String errorMessage = LRB.DEFAULT.getString("IAM-3056030");
        List<RelationResult> failed = result.getFailed();

        for (RelationResult fail : failed) {

            OrchestrationTarget target = orchestration.getTarget();
            target = new EntityOrchestration(target.getType(), getRelationResult(fail));
            Orchestration orch = new Orchestration(orchestration.getOperation(), orchestration.isSync(), target);
            FailedRecord failedRecord = new FailedRecord(orch, new RoleManagerException(errorMessage));
            failedOrchestrations.add(failedRecord);
        }

        if (!failedOrchestrations.isEmpty()) {
            bulkResult.setFailedRecord(failedOrchestrations.toArray(new FailedRecord[0]));
        }
        return bulkResult;
    }

    public static BulkResult getBulkResult(oracle.iam.platform.entitymgr.vo.BulkResult result, BulkOrchestration orchestration) {
        return getBulkResult(result, orchestration, null);
    }

    /**
     * Without allIds, the result lists the ids the entity manager reported as successful. With
     * allIds, it lists every distinct id in allIds that is not the target of a failed record,
     * ignoring getSuccessful. For example, allIds {a, b, c} with b failed gives {a, c}, in
     * hash-set order.
     */
    public static BulkResult getBulkResult(oracle.iam.platform.entitymgr.vo.BulkResult result, BulkOrchestration orchestration,
        String[] allIds) {
        BulkResult bulkResult = new BulkResult();
        ArrayList<FailedRecord> failedOrchestrations = new ArrayList<FailedRecord>();
        if (allIds == null) {
            ArrayList<String> keys = new ArrayList<String>();
            // handle successful
            String[] entities = result.getSuccessful();
            for (String id : entities) {
                keys.add(id);
            }
            if (keys != null) {
                bulkResult.setResult(keys);
            }
        }
        // handle failures
        FailedResult[] fr = result.getFailed();
        failedOrchestrations.addAll(getFailedRecords(orchestration, fr));
        if (!failedOrchestrations.isEmpty()) {
            bulkResult.setFailedRecord(failedOrchestrations.toArray(new FailedRecord[0]));
        }
        if (allIds != null) {
            // every id that did not fail counts as successful
            ArrayList<String> keys = new ArrayList<String>();
            Set<String> allIdsSet = new HashSet<String>();
            for (int i = 0; i < allIds.length; i++) {
                allIdsSet.add(allIds[i]);
            }
            FailedRecord[] failedRecords = bulkResult.getFailedRecord();
            if (failedRecords != null) {
                for (int i = 0; i < failedRecords.length; i++) {
                    FailedRecord failedRecord = failedRecords[i];
                    String id = failedRecord.getOrchestration().getTarget().getEntityId();
                    allIdsSet.remove(id);
                }
            }
            keys.addAll(allIdsSet);
            if (keys != null) {
                bulkResult.setResult(keys);
            }
        }
        return bulkResult;
    }

    public static Object getParameterValue(AbstractGenericOrchestration orchestration, String paramName) {
        HashMap<String, Object> params = getParameters(orchestration);
        return params.get(paramName);
    }

    /**
     * Each failure becomes a one-target Orchestration with the bulk operation, sync flag and
     * target type, and the provider's reason is kept as the failure cause.
     */
    private static Collection<? extends FailedRecord> getFailedRecords(BulkOrchestration bulkOrch, FailedResult[] failedResults) {
        ArrayList<FailedRecord> failedList = new ArrayList<FailedRecord>();
		
        for (FailedResult fr : failedResults) {
            OrchestrationTarget target = bulkOrch.getTarget();
            target = new EntityOrchestration(target.getType(), fr.getId());
            Orchestration orch = new Orchestration(bulkOrch.getOperation(), bulkOrch.isSync(), target);
            FailedRecord failedRecord = new FailedRecord(orch, fr.getReason());
            failedList.add(failedRecord);
        }
        return failedList;
    }

    /**
     * For a Map, the result is true unless at least one locale value is a non-blank String, and
     * its values must be Strings for the cast. For example {"base":"  ", "fr":"Admin"} gives
     * false. Null, a blank String and any other type give true.
     */
    public static boolean isMLSValueNullOrEmpty(Object valueObject) {
        boolean isValueNullOrEmpty = true;
        if (valueObject == null) {
            isValueNullOrEmpty = true;
        } else {
            if (valueObject instanceof Map) {
                HashMap<String, Object> mlsMap = (HashMap<String, Object>)valueObject;
                for (String localeCode : mlsMap.keySet()) {
                    String value = (String)mlsMap.get(localeCode);
                    if (value != null && !value.trim().isEmpty()) {
                        isValueNullOrEmpty = false;
                        break;
                    }
                }
            } else if (valueObject instanceof String) {
                isValueNullOrEmpty = valueObject.toString().trim().isEmpty();
            }
        }
        return isValueNullOrEmpty;
    }

    /**
     * Only a non-blank String counts as filled, so both "  " and a Long 5 return true.
     */
    public static boolean isStringValueNullOrEmpty(Object valueObject) {
        boolean isStringValueNullOrEmpty = true;
        if (valueObject == null) {
            isStringValueNullOrEmpty = true;
        } else {
            if (valueObject instanceof String) {
                isStringValueNullOrEmpty = valueObject.toString().trim().isEmpty();
            }
        }
        return isStringValueNullOrEmpty;
    }

    /**
     * Collects the ids of the given entities, skipping null entries and null ids; a null array
     * gives an empty list.
     */
    private static  List<String> getIds(Entity[] entities) {
        ArrayList<String> ids = new ArrayList<String>();
        if (entities != null) {
            for (Entity entity : entities) {
                if (entity != null) {
                    if (entity.getID() != null) {
                        ids.add(entity.getID());
                    }
                }
            }
        }
        return ids;
    }

    // ********************************
    // ENTITY MANAGER / VO HELPER CODE
    // ********************************

    private static RoleManagerInternal m_roleManagerInternal = null;
    private static RoleCategoryManagerInternal m_roleCatManagerInternal = null;

    /**
     * Fetched on first use and reused afterwards; getRoleCategoryManagerInternal below follows the
     * same pattern.
     */
    public static RoleManagerInternal getRoleManagerInternal() {
        if (m_roleManagerInternal == null) {
            m_roleManagerInternal = Platform.getService(RoleManagerInternal.class);
        }
        return m_roleManagerInternal;
    }

    public static RoleCategoryManagerInternal getRoleCategoryManagerInternal() {
        if (m_roleCatManagerInternal == null) {
            m_roleCatManagerInternal = Platform.getService(RoleCategoryManagerInternal.class);
        }
        return m_roleCatManagerInternal;
    }

    /**
     * If the details lookup throws, the error is logged at SEVERE and null is returned instead of
     * an exception.
     */
    public static Role getRole(String roleKey) {
        final String METHOD_NAME = "getRole";
        Role role = null;
        try {
            role = getRoleManagerInternal().getDetails(roleKey, null);
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage());
        }
        return role;
    }	

    private static EntityManager m_entityManager = null;

    private static EntityManager getEntityManager() {
        if (m_entityManager == null) {
            m_entityManager = Platform.getService(EntityManager.class);
        }
        return m_entityManager;
    }

    /**
     * Returns null for an unknown type after a SEVERE log with IAM-3056006. getEntityAttributesEM
     * turns that null into an empty set, while checkRequiredParameters turns it into a validation
     * exception.
     */
    public static EntityDefinition getEntityDefinition(final String entityType) {
        EntityDefinition entityDef = null;
        try
        {
            entityDef = getEntityManager().getEntityDefinition(entityType);
        } catch ( NoSuchEntityException e)
        {
            logger(Level.SEVERE, CLASS_NAME, "getEntityDefinition", "IAM-3056006", new Object[] {entityType});
        }
		
        return entityDef;
    }

    public static RelationDefinition getRelationDefinition(final String relationType) {
        RelationDefinition relationDef = null;
        try
        {
            relationDef = getEntityManager().getRelationDefinition(relationType);
        } catch ( NoSuchRelationException e)
        {
            logger(Level.SEVERE, CLASS_NAME, "getRelationDefinition", "IAM-3056006", new Object[] {relationType});
        }
		
        return relationDef;
    }		

    /**
     * Maps the definition's attribute names to the storage field names that the entity manager
     * reports for them.
     */
    public static Set<String> getEntityColumns(final String entityType) throws Exception {
        return getEntityManager().getTargetFields(entityType, getEntityAttributes(entityType));
    }

    /** get the attributes for an entity type */
    public static Set<String> getEntityAttributes(final String entityType) {
        return getEntityAttributesEM(entityType);
    }

    /* Attributes taken from the entity definition of the entity manager */
    public static Set<String> getEntityAttributesEM(final String entityType) {
        Set<String> attributes = new HashSet<String>();
        EntityDefinition entityDef = getEntityDefinition(entityType);
        if ( entityDef != null ) {
            attributes.addAll( entityDef.getAttributeNames() );
        }
        return attributes;
    }

    private static ConfigManager m_configManager = null;

    private static ConfigManager getConfigManager() {
        if (m_configManager == null) {
            m_configManager = Platform.getService(ConfigManagerInternal.class);
        }
        return m_configManager;
    }

    /** get the attributes for the role entity from the config manager */
    public static Set<String> getRoleEntityAttributesCMS() {
        // Returns null rather than an empty set when the config manager lookup fails, so callers
        // can tell the two cases apart.
        Map<String, AttributeDefinition> map = null;
        try {
            map = getConfigManager().getAttributes(Constants.Entity.ROLE);
        } catch (Exception e) {
            logger(Level.WARNING, CLASS_NAME, "getEntityAttributesCMS", e.getMessage(),
                e);
            return null;
        }
        Set<String> attributes = new HashSet<String>();
        attributes.addAll(map.keySet());
        return attributes;
    }

    public static Set<String> getRelationColumns(String relationType) throws Exception {
        return getRelationAttributes(relationType);
    }

    public static Set<String> getRelationAttributes(final String relationType) {
        Set<String> attributes = new HashSet<String>();
        RelationDefinition relationDef = getRelationDefinition(relationType);
        if ( relationDef != null ) {
            attributes.addAll( relationDef.getAttributeNames() );
        }
        return attributes;
    }

    /** create a Role with every attribute of the Role entity definition set to null */
    public static Role getEmptyRole(final String roleKey) {
        // Every attribute of the Role definition is set explicitly to null, so the role carries
        // the full attribute set without values. An unknown definition gives a role with no
        // attributes.
        Role role = new Role(roleKey);
        Set<String> retAttrs = getEntityAttributes("Role");
        for (String key : retAttrs) {
            role.setAttribute(key, (String) null);
        }
        return role;
    }

    /** Create Role from Entity */
    public static Role getRole(final String roleKey, final Entity entity, final Set<String> retAttrs) {
        // The Role's id comes from entity.getID(). The ROLE_KEY attribute is set last from
        // roleKey, so it overrides any value copied from the entity.
        Role role = new Role(entity.getID());
        for (String key : retAttrs) {
            role.setAttribute(key, entity.getAttribute(key));
        }
        role.setAttribute(RoleManagerConstants.ROLE_KEY,roleKey);
        return role;
    }

    /** Create RoleCategory from Entity */
    public static RoleCategory getRoleCategory(String roleCategoryKey, Entity entity, Set<String> retAttrs) {
        // Same copy pattern as getRole; ROLE_CATEGORY_KEY is set last and overrides any copied
        // value.
        RoleCategory roleCategory = new RoleCategory(entity.getID());
        for (String key : retAttrs) {
            roleCategory.setAttribute(key, entity.getAttribute(key));
        }
        roleCategory.setAttribute(RoleManagerConstants.ROLE_CATEGORY_KEY, roleCategoryKey);
        return roleCategory;
    }

    /** Create User from Entity */
    public static User getUser(String userKey, Entity entity, Set<String> retAttrs) {
        // Same copy pattern; the user key attribute is set last from userKey.
        User user = new User(entity.getID());
        for (String key : retAttrs) {
            user.setAttribute(key, entity.getAttribute(key));
        }
        user.setAttribute(UserManagerConstants.AttributeName.USER_KEY.getId(), userKey);
        return user;
    }

    // ********************************
    // ROLE API HELPER CODE
    // ********************************

    /** Returns the role manager roles of the current loged in user */
    public static List<Role> getLoggedUserRoles(RoleManager roleManager) throws Exception {
        // Uses the key from the user context directly rather than getProviderLoggedUserKey, so an
        // anonymous caller gets no fallback key.
        final String METHOD_NAME = "getLoggedUserRoles";
        String loggedUserKey = getLoggedUserKey();
        List<Role> roles = roleManager.getUserMemberships(loggedUserKey, false);
        debug(CLASS_NAME, METHOD_NAME, roles);
        return roles;
    }

    /**
     * Climbs to the root of parentRole's hierarchy, rejects roleName if it equals the root's name,
     * then searches every descendant of the root for the same name. Names are compared
     * case-sensitively with equals.
     */
    public static void checkHierarchyRoleNames(String roleName, Entity parentRole, EntityManager entityMgr) throws Exception {
        Entity root = getHierarchyRoot(parentRole, entityMgr);
        String rootRoleName = getRoleName(root);
        if (rootRoleName.equals(roleName)) {
            // All roles in a hierarchy must have a unique name
            throw createValidationFailedException("IAM-3056117", new Object[] { roleName });
        }
        checkSubHierarchyRoleNames(roleName, root, entityMgr, true /* recursiveDown */);
    }

    public static void addRoleRelationshipValidationCheck(String roleName, Entity role, Entity parentRole, EntityManager entityMgr)
        throws Exception {
        // The cycle check always runs; the name check runs only when ROLE_NAME_UNIQUENESS is
        // HIERARCHY.
        checkHierarchyRoles(role, parentRole, entityMgr);
        if (ROLE_NAME_UNIQUENESS.equals(RoleNameUniquenessType.HIERARCHY)) {
            checkHierarchyRoleNames(roleName, parentRole, entityMgr);
        }
    }

    /**
     * Rejects placing a role under itself, or under any role that getChildrenKeys lists for it.
     * For example, with A above B, making A a child of B fails because B appears among A's child
     * keys. A null role or a null parent skips the check.
     */
    private static void checkHierarchyRoles(Entity role, Entity parentRole, EntityManager entityMgr) throws Exception {
        final String METHOD_NAME = "checkHierarchyRoles";
        if (role == null) {
            return;
        }
        if (parentRole == null) {
            return;
        }
        String parentRoleId = parentRole.getID();
        String roleId = role.getID();
        debug(CLASS_NAME, METHOD_NAME, "role = " + roleId + ", parentRole = " + parentRoleId);
        if (roleId.equals(parentRoleId)) {
            String roleDisplayName = getRoleDisplayName(parentRole);
            throw createValidationFailedException("IAM-3056122", new Object[] { roleDisplayName });
        }
        List<String> childrenKeys = getChildrenKeys(roleId);
        if (childrenKeys.contains(parentRoleId)) {
            // the parent is already below the role, this would create a cycle
            String roleDisplayName = getRoleDisplayName(parentRole);
            throw createValidationFailedException("IAM-3056122", new Object[] { roleDisplayName });
        }
    }

    /**
     * Searches the children below parentRole depth first: each child's name is compared, and when
     * recursiveDown is set, each child checked before a match is searched below as well. A match
     * at any depth throws IAM-3056117, and a null parentRole ends that branch.
     */
    private static void checkSubHierarchyRoleNames(String roleName, Entity parentRole, EntityManager entityMgr, boolean recursiveDown)
        throws Exception {
        final String METHOD_NAME = "checkSubHierarchyRoleNames";
        if (parentRole == null) {
            return;
        }
        debug(CLASS_NAME, METHOD_NAME, "roleName = " + roleName + ", parentRole = " + parentRole.getID());
        boolean duplicateName = false;
        List<Entity> childrenRoles = getReletionshipEntities(parentRole, "children",
            entityMgr, 1 /* not 0 */, ALL_ROWS);
        debug(CLASS_NAME, METHOD_NAME, "found " + childrenRoles.size() + " children");
        for (Entity childRole : childrenRoles) {
            String childRoleName = getRoleName(childRole);
            if (childRoleName.equals(roleName)) {
                duplicateName = true;
                break;
            } else if (recursiveDown) {
                checkSubHierarchyRoleNames(roleName, childRole, entityMgr, recursiveDown);
            }
        }
        if (duplicateName) {
            throw createValidationFailedException("IAM-3056117", new Object[] { roleName });
        }

    }

    /**
     * Always throws a RoleMemberException whose text is the OPERATION_NOT_SUPPORTED message for
     * this method name.
     */
    public static Entity getRoleParent(Entity role, EntityManager entityMgr) throws Exception {

        final String METHOD_NAME = "getRoleParent";
        String error =
            LRB.DEFAULT.getString(RoleManagerConstants.ErrorCodes.OPERATION_NOT_SUPPORTED.getId(), METHOD_NAME);
        throw new RoleMemberException(error);
    }
    public static List<Entity> getDirectRoleParents(Entity role, EntityManager entityMgr) throws Exception {
        return getDirectRoleParents(role, entityMgr, null);
    }
    public static List<Entity> getRoleParents(Entity role, EntityManager entityMgr) throws Exception {
        return getRoleParents(role, entityMgr, true);
    }
    /**
     * Walks upward recursively, placing each direct parent immediately before all of its
     * ancestors. For example, C under B under A, and C also under D, gives [B, A, D] if the direct
     * parents come back as B then D. A role reached through two paths appears once per path.
     */
    public static List<Entity> getRoleParents(Entity role, EntityManager entityMgr, boolean directAndIndirect) throws Exception {
        List<Entity> parentRoles = getReletionshipEntities(role, "parent",
            entityMgr, 1 /* not 0 */, ALL_ROWS);
        if (directAndIndirect) {
            List<Entity> entitiesRecursive = new ArrayList<Entity>();
            for (Entity parent : parentRoles) {
                entitiesRecursive.add(parent);
                entitiesRecursive.addAll(getRoleParents(parent,entityMgr));
            }
            parentRoles = entitiesRecursive;
        }
        return parentRoles;
    }
    public static List<Entity> getDirectRoleParents(Entity roleChildKey, EntityManager m_entityManager,
                                                    Map<String, Object> configParams) throws Exception {
        // STARTROW and ENDROW, when present and non-empty, must be Integer values; rows start at
        // 1. If a cast fails, the error is logged and any bound read before it is kept. For
        // example, a valid STARTROW of 5 with a bad ENDROW searches rows 5 to ALL_ROWS.
        final String METHOD_NAME = "getDirectRoleParents";
        long startRow = 1; // not 0
        long endRow = ALL_ROWS;
        if ( configParams != null && configParams.size() > 0 ) {
            try {
                if ( configParams.get("STARTROW") != null && ( ! configParams.get("STARTROW").toString().equals("") ) ) {
                    startRow = (int)(Integer)configParams.get("STARTROW");
                }
                if ( configParams.get("ENDROW") != null && ( ! configParams.get("ENDROW").toString().equals("") ) ) {
                    endRow   = (int)(Integer)configParams.get("ENDROW") ;
                }
            } catch (Exception e) {
                if ( isLoggable(Level.FINE) ) {
                    logger(Level.FINE, RoleManagerUtils.class.getName(), "getDirectRoleParents", "Error while setting search configuration parameters", e);
                }
                logger(Level.SEVERE, RoleManagerUtils.class.getName(), "getDirectRoleParents", "IAM-3051203", e.getMessage());
            }
        }

        List<Entity> parentRoles = getReletionshipEntities(roleChildKey, "parent",
                                                           m_entityManager, startRow, endRow);
        return parentRoles;
    }
    public static List<Entity> getDirectRoleGrants(Entity user, EntityManager entityMgr) throws Exception {
        return getRoleGrants(user, entityMgr, false);
    }
    public static List<Entity> getRoleGrants(Entity user, EntityManager entityMgr) throws Exception {
        return getRoleGrants(user, entityMgr, true);
    }
    /**
     * Direct grants are the roles on the user's grants relation. The indirect form lists each
     * granted role followed by every role above it, found through getRoleParents. For example, a
     * user granted C, with C under B, gives [C, B].
     */
    public static List<Entity> getRoleGrants(Entity user, EntityManager entityMgr, boolean directAndIndirect) throws Exception {
        List<Entity> entities = getReletionshipEntities(user,
            "grants", entityMgr, 1 /* not 0 */, ALL_ROWS);
        if ( directAndIndirect ) {
            List<Entity> entitiesRecursive = new ArrayList<Entity>();
            for ( Entity entity : entities ) {
                entitiesRecursive.add(entity);
                entitiesRecursive.addAll(getRoleParents(entity, entityMgr));
            }
            entities = entitiesRecursive;
        }
        return entities;
    }
    public static List<Entity> getDirectRoleMembers(Entity role, EntityManager entityMgr) throws Exception {
        return getRoleMembers(role, entityMgr, false);
    }
    public static List<Entity> getRoleMembers(Entity role, EntityManager entityMgr) throws Exception {
        return getRoleMembers(role, entityMgr, true);
    }
    /**
     * Returns direct members and, when directAndIndirect is set, the members of every role below,
     * recursing through the direct children. A user who belongs to several of those roles appears
     * once per role.
     */
    public static List<Entity> getRoleMembers(Entity role, EntityManager entityMgr, boolean directAndIndirect) throws Exception {
        List<Entity> entities = getReletionshipEntities(role,
            "members", entityMgr, 1 /* not 0 */, ALL_ROWS);
        if (directAndIndirect) {
            List<Entity> entitiesRecursive = new ArrayList<Entity>();
            List<Entity> inheritedEntities =  null;
            inheritedEntities =  getDirectRoleChildren(role, entityMgr);
            for (Entity inheritedEntity : inheritedEntities) {
                entitiesRecursive.addAll(getRoleMembers(inheritedEntity,entityMgr,directAndIndirect));
            }
            entities.addAll(entitiesRecursive);
        }
        return entities;
    }
    public static List<Entity> getDirectRoleChildren(Entity parentRole, EntityManager entityMgr) throws Exception {
        return getDirectRoleChildren(parentRole, entityMgr, null);
    }
    public static List<Entity> getRoleChildren(Entity parentRole, EntityManager entityMgr) throws Exception {
        return getRoleChildren(parentRole, entityMgr, true);
    }
    /**
     * Direct children come first, and all deeper descendants are appended after them in the order
     * the recursion collects them.
     */
    public static List<Entity> getRoleChildren(Entity parentRole, EntityManager entityMgr, boolean directAndIndirect) throws Exception {
        List<Entity> entities = getReletionshipEntities(parentRole,
            "children", entityMgr, 1 /* not 0 */, ALL_ROWS);
        if (directAndIndirect) {
            List<Entity> entitiesRecursive = new ArrayList<Entity>();
            for (Entity child : entities) {
                entitiesRecursive.addAll(getRoleChildren(child, entityMgr,  directAndIndirect));
            }
            entities.addAll(entitiesRecursive);
        }
        return entities;
    }
    public static List<Entity> getDirectRoleChildren(Entity parentRole, EntityManager entityMgr,
                                                     Map<String, Object> configParams) throws Exception {
        final String METHOD_NAME = "getDirectRoleChildren";
        long startRow = 1; // not 0
        long endRow   = ALL_ROWS;
        if ( configParams != null && configParams.size() > 0 ) {
            try {
                if ( configParams.get("STARTROW") != null && ( ! configParams.get("STARTROW").toString().equals("") ) ) {
                    startRow = (int)(Integer)configParams.get("STARTROW") ;
                }
                if ( configParams.get("ENDROW") != null && ( ! configParams.get("ENDROW").toString().equals("") ) ) {
                    endRow   = (int)(Integer)configParams.get("ENDROW") ;
                }
            } catch (Exception e) {
                if ( isLoggable(Level.FINE) ) {
                    logger(Level.FINE, RoleManagerUtils.class.getName(), "getDirectRoleChildren", "Error while setting search configuration parameters", e);
                }
                logger(Level.SEVERE, RoleManagerUtils.class.getName(), "getDirectRoleChildren", "IAM-3051203", e.getMessage());
            }
        }
        List<Entity> entities = getReletionshipEntities(parentRole, "children",
                                                        entityMgr, startRow, endRow);
        return entities;
    }
    /**
     * Asks the relation's root-navigation capability for all root keys, loads each one as a role
     * entity and skips any that come back null. A FAILURE status gives an empty list rather than
     * an exception.
     */
    public static List<Entity> getRootRoles(String entityType, EntityManager entityMgr) throws Exception {

        RootNavigatable rn = entityMgr.getRelationCapability(entityType, RootNavigatable.class);
        RelationshipNavigateResult result = rn.getRootKeys( ALL_ROWS, ALL_ROWS);

        if (result.getStatus() == ProviderResult.Status.FAILURE) {
            return new ArrayList<Entity>();
        }
        List<Entity> roots = new ArrayList<Entity>();
        for (String key : result.getRelationList()) {

            Entity role = getRoleEntity(key);
            if (role == null) {
                continue;
            }
            roots.add(role);
        }
        return roots;
    }

    /**
     * Replaces role with its parent until getRoleParent returns null, keeping the last non-null
     * role as the root; a null role gives null.
     */
    public static Entity getHierarchyRoot(Entity role, EntityManager entityMgr) throws Exception {
        if (role == null) {
            return null;
        }
        Entity root = role;
        do {
            role = getRoleParent(role, entityMgr);
            if (role != null) {
                root = role;
            }
        } while (role != null);
        return root;
    }	

    /**
     * The attrs parameter is reassigned to column names before the search. Each returned row is
     * mapped back from columns to attribute names and becomes a User entity keyed by the row id. A
     * status other than SUCCESS is logged as a warning and gives an empty list.
     */
    public static List<Entity> getUnassignedRoleMembers(String roleKey, Set<String> attrs, EntityManager entityMgr) throws Exception {
        final String METHOD_NAME = "getUnassignedRoleMembers";
        List<Entity> users = new ArrayList<Entity>();
        UnassignedLookupable ul = entityMgr.getEntityCapability("Role", UnassignedLookupable.class);
        attrs = mapAttributes2Columns("User", attrs);
        DataProviderSearchResult dpsr = ul.searchUnassignedMembers(roleKey, attrs, 0, ALL_ROWS, null, null, null);
        if (dpsr.getStatus().equals(DataProviderResult.Status.SUCCESS)) {
            List<DataProviderResult> results = dpsr.getResultSet();
            debug(CLASS_NAME, METHOD_NAME, "results.size() = " + results.size());
            for (DataProviderResult dpr : results) {
                DataProviderLookupResult dplr = (DataProviderLookupResult)dpr;
                String userKey = dplr.getId();
                HashMap<String,Object> data = dplr.getResult();
					
                HashMap<String,Object> dataWithAttrs = mapColumns2Attributes("User", data);
                Entity user = new Entity("User", userKey, false, dataWithAttrs);
                users.add(user);
            }
        } else {
            String err = dpsr.getError();
            logger(Level.WARNING, CLASS_NAME, METHOD_NAME, err);
        }
        return users;
    }	
	
    private static boolean isRelationType(String type) {
        if (type.equals("RoleUser") || type.equals("RoleRole")) {
            return true;
        } else {
            return false;
        }
			
    }	
    /**
     * This and mapColumns2Attributes translate between attribute names and storage fields through
     * the entity manager, in opposite directions.
     */
    private static Set<String> mapAttributes2Columns(String type, Set<String> attrNames) throws Exception {
        return getEntityManager().getTargetFields(type, attrNames);
    }
    /**
     * A column that the entity manager reports no mapping for is stored under a null key.
     */
    public static HashMap<String, Object> mapColumns2Attributes(String type, HashMap<String,Object> data) throws Exception {
        HashMap<String,Object> data2 = new HashMap<String,Object>();
        Map<String, String> column2AttrMap = getEntityManager().mapEntityTargetFields(type, data.keySet());
        for (String column : data.keySet()) {
            data2.put(column2AttrMap.get(column), data.get(column));
        }
        return data2;
    }
    /**
     * USE_EM_FIND_RELATION is true, so the entity-manager path is taken and the lookup-capability
     * path is the other branch.
     */
    public static Relationship getRoleGrantRelation(String roleKey, String userKey, Set<String> attrNames) throws Exception {
        if (USE_EM_FIND_RELATION) {        	
            return getRoleGrantRelationEM(roleKey, userKey, attrNames);
        } else {        	
            return getRelationLookupable("RoleUser", roleKey, userKey, attrNames);
        }
    }	
    public static Relationship getRoleRelationshipRelation(String parentRole, String childRole, Set<String> attrNames) throws Exception {
        if (USE_EM_FIND_RELATION) {
            return getRoleRelationshipRelationEM(parentRole, childRole, attrNames);
        } else {
            return getRelationLookupable("RoleRole", parentRole, childRole, attrNames);
        }
    }

    /**
     * Get relationship between specified entity id and other entity id
     * for specified relationship id.
     * @param key          entity id of the entity
     * @param otherKey     entity id of the entity with the other side of the relationship
     * @param attrNames    set of attribute names that need to be queried for the relationship
     * @return             The relationship between the entities specified by key and otherKey
     */
    private static Relationship getRoleGrantRelationEM(String key, String otherKey, Set<String> attrNames) throws Exception {
        // Resolves both participants to entities first, so a failed lookup of either key raises
        // the validation exception from getRoleEntities or getUserEntities. It then copies each
        // requested attribute from the found relation into the RoleGrant's data.
        final String METHOD_NAME = "getRoleGrantRelationEM";

        HashMap<String, Entity> participants = new HashMap<String, Entity>();
        participants.put("role", getRoleEntity(key));
        participants.put("user", getUserEntity(otherKey));

        Relation relation = getEntityManager().findRelation("RoleUser", participants, attrNames);
        HashMap<String, Object> dataWithAttrs = new HashMap<String, Object>();
        for (String attrName : attrNames) {
            dataWithAttrs.put(attrName, relation.getAttribute(attrName));
        }
        debug(CLASS_NAME, METHOD_NAME, "dataWithAttrs = " + dataWithAttrs);
        return new RoleGrant(key, otherKey, dataWithAttrs);
    }
    private static Relationship getRoleRelationshipRelationEM(String key, String otherKey, Set<String> attrNames) throws Exception {
        final String METHOD_NAME = "getRoleRelationshipRelationEM";
        HashMap<String, Entity> participants = new HashMap<String, Entity>();
        participants.put("parent", getRoleEntity(key));
        participants.put("child", getRoleEntity(otherKey));
        Relation relation = getEntityManager().findRelation("RoleRole", participants, attrNames);
        HashMap<String, Object> dataWithAttrs = new HashMap<String, Object>();
        for (String attrName : attrNames) {
            dataWithAttrs.put(attrName, relation.getAttribute(attrName));
        }
        debug(CLASS_NAME, METHOD_NAME, "dataWithAttrs = " + dataWithAttrs);
        return new RoleRelationship(key, otherKey, dataWithAttrs);
    }
	
    // ***************************
    // ROLE RELATIONSHIP LOOKUP
    // ***************************

    private static Relationship getRelationLookupable(String relationType, String key, String otherKey, Set<String> attrNames)
        throws Exception {
        // A status other than SUCCESS throws a RoleManagerException without a message. On success,
        // the relation's columns are mapped to attribute names and wrapped as a RoleGrant for
        // RoleUser, or as a RoleRelationship for any other type.
        final String METHOD_NAME = "getRelationLookupable";
        Relationship ret = null;
        Lookupable lookup = getEntityManager().getRelationCapability(relationType, Lookupable.class);
        RelationshipLookupResult result = lookup.lookup(key, otherKey, attrNames);			
        if (result.getStatus().equals(ProviderResult.Status.SUCCESS)) {				
            HashMap<String,Object> data = result.getRelationData();
            HashMap<String,Object> dataWithAttrs = mapColumns2Attributes(relationType, data);
            debug(CLASS_NAME, METHOD_NAME, "dataWithAttrs = " + dataWithAttrs);
            if (relationType.equals("RoleUser")) {                                
                ret = new RoleGrant(key, otherKey, dataWithAttrs);
            } else {
                ret = new RoleRelationship(key, otherKey, dataWithAttrs);
            }

        } else {
            throw new RoleManagerException();
        }
        return ret;
    }

    // ***************************
    // ENTITY / RELATIONSHIP CAPABILITIES
    // ***************************	
    private static String getTargetParticipant(String relationAttrName) {
        // Maps the relation name seen from the starting entity to the participant name on the far
        // side: parent gives parent, children gives child, members gives user and grants gives
        // role. Any other name gives null.
        String target = null;
        if (relationAttrName.equals("parent")) {
            target = "parent";
        } else if (relationAttrName.equals("children")) {
            target = "child";
        } else if (relationAttrName.equals("members")) {
            target = "user";
        } else if (relationAttrName.equals("grants")) {
            target = "role";
        }
        return target;
    }	
    /* Returns the entities on the other side of the given relation */
    public static List<Entity> getReletionshipEntities(Entity entity, String relationType, EntityManager entityMgr, long startRow,
                                                       long endRow) throws Exception {
        // The relation name selects which participant of each found relation is returned; "grants"
        // on a user, for example, returns the role side of every grant. startRow and endRow are
        // passed through unchanged.
        List<Entity> entities = new ArrayList<Entity>();
        String targetParticipant = getTargetParticipant(relationType);
        List<Relation> relations = entityMgr.findRelation(entity, relationType, null, startRow, endRow, null, null);
        for (Relation relation : relations) {
            entities.add(relation.getParticipants().get(targetParticipant));
        }
        return entities;
    }
    /**
     * Wraps the single key in a list and returns the first element of the resulting set; a failed
     * lookup raises IAM-3056118 through getRoleEntities.
     */
    public static Entity getRoleEntity(String roleKey) {
        List<String> roleKeys = new ArrayList<String>();
        roleKeys.add(roleKey);
        return getRoleEntities(roleKeys).iterator().next();
    }
    public static Set<Entity> getRoleEntities(List<String> roleKeys) {
        return getRoleEntities(roleKeys, "IAM-3056118");
    }
    /**
     * Duplicate keys are removed first, so errors are counted per distinct key. The exception is
     * raised only when every distinct key failed; partial failures just leave those roles out. For
     * example, [1, 1, 2] with 1 failing returns only role 2, and with both failing it throws
     * errCode with the key set. An empty list returns an empty set.
     */
    public static Set<Entity> getRoleEntities(List<String> roleKeys, String errCode) {
        final String METHOD_NAME = "getRoleEntities";
        Set<Entity> result = new HashSet<Entity>();
        int errors = 0;
        Set<String> roleKeysSet = new HashSet<String>(roleKeys); // remove duplicates
        for (String roleKey : roleKeysSet) {
            Entity role = null;
            try {
                role = getEntityManager().findEntity("Role", roleKey);
            } catch (Exception e) {
                errors++;
            }
            if (role != null) {
                result.add(role);
            }
        }
        // throw an exception only if all the ids are invalid
        if (errors != 0 && errors == roleKeysSet.size()) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, errCode, new Object[] { roleKeysSet });
            throw createValidationFailedException(errCode, new Object[] { roleKeysSet });
        }
        return result;
    }		
    /** Returns the entity for a userKey */
    public static Entity getUserEntity(String userKey) {
        List<String> userKeys = new ArrayList<String>();
        userKeys.add(userKey);
        return getUserEntities(userKeys).iterator().next();
    }
    /** Returns the user entities for a list of userKeys */
    public static Set<Entity> getUserEntities(List<String> userKeys) {
        // Same partial-failure rule as getRoleEntities, with the fixed code IAM-3056119.
        final String METHOD_NAME = "getUserEntities";
        Set<Entity> result = new HashSet<Entity>();
        int errors = 0;
        Set<String> userKeysSet = new HashSet<String>(userKeys); // remove duplicates
        for (String userKey : userKeysSet) {
            Entity user = null;
            try {
                user = getEntityManager().findEntity("User", userKey);
            } catch (Exception e) {
                errors++;
            }
            if (user != null) {
                result.add(user);
            }
        }
        // throw an exception only if all the ids are invalid
        if (errors != 0 && errors == userKeysSet.size()) {
            String errCode = "IAM-3056119";
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, errCode, new Object[] { userKeysSet });
            throw createValidationFailedException(errCode, new Object[] { userKeysSet });
        }
        return result;
    }		

    // ***************************
    // ROLE CATEGORY SUPPORT
    // ***************************
    public static String getRoleCategoryKey(String categoryName) {
        // Searches by name with EQUAL, then checks each hit again ignoring case and keeps the key
        // of the first match. It returns null when nothing matches or when the search fails; a
        // failure is logged at SEVERE.
        String roleCategoryKey = null;
        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(RoleManagerConstants.ROLE_CATEGORY_KEY);
        retAttrs.add(RoleManagerConstants.ROLE_CATEGORY_NAME);
        SearchCriteria criteria =
            new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_NAME, categoryName, SearchCriteria.Operator.EQUAL);
        try {
            List<RoleCategory> roleCategories = getRoleCategoryManagerInternal().search(criteria, retAttrs, null);
            boolean found = false;
            for (RoleCategory roleCat : roleCategories) {
                // compare the names case-insensitively
                String roleCatName;
                roleCatName = roleCatName = roleCat.getName();
                if (categoryName != null && roleCatName != null) {
                    if (categoryName.equalsIgnoreCase(roleCatName)) {
                        roleCategoryKey = roleCat.getEntityId();
                        found = true;
                    }
                }
                if ( found ) { // take the first match
                    break;
                }
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, "getRoleCategoryKey", e.getMessage(), e);
        }
        return roleCategoryKey;
    }
	
    /** Retrieve the role category key for the default role catgeory */
    public static String getDefaultRoleCategoryKey() {
        // Cached after the first non-null lookup of the "Default" category. A null result is not
        // cached, so the search runs again on the next call; getOIMRoleCategoryKey follows the
        // same rule.
        final String METHOD_NAME = "getDefaultRoleCategoryKey";
        if (m_defaultRoleCategoryKey == null) {
            m_defaultRoleCategoryKey = getRoleCategoryKey(DEFAULT_ROLE_CATEGORY_NAME);
        }
        debug(CLASS_NAME, METHOD_NAME, m_defaultRoleCategoryKey);
        return m_defaultRoleCategoryKey;
    }
	
    /** Retrieve the role category key for the OOTB role catgeory */
    public static String getOIMRoleCategoryKey() {
        final String METHOD_NAME = "getOIMRoleCategoryKey";
        if (m_OIMRoleCategoryKey == null) {
            m_OIMRoleCategoryKey = getRoleCategoryKey(DEFAULT_OIM_ROLE_CATEGORY_NAME);
        }
        debug(CLASS_NAME, METHOD_NAME, m_OIMRoleCategoryKey);
        return m_OIMRoleCategoryKey;
    }
    /** A data level of 1 marks an out-of-the-box role */
    public static boolean isOOTBRole(Role role) {
        // Only a Long data level of 1 marks the role; a missing attribute gives false, and a
        // present value must be a Long for the cast.
        Long dataLevel = (Long)role.getAttribute(RoleManagerConstants.RoleAttributeName.DATA_LEVEL.getId());
        if ( dataLevel != null && dataLevel.toString().equals("1") ) {
            return true;
        }
        return false;
    }
    public static boolean isOOTBRole(Entity role) {
        Long dataLevel = (Long)role.getAttribute(RoleManagerConstants.RoleAttributeName.DATA_LEVEL.getId());
        if ( dataLevel != null && dataLevel.toString().equals("1") ) {
            return true;
        }
        return false;
    }
    /** Returns the key of the role with this name in the OIM Roles category */
    public static String getOOTBRoleKey(String name) {
        // Searches for this exact name within the OIM Roles category and returns the key only when
        // exactly one role matches. Zero or several matches, or a failed search, give null.
        String roleKey = null;
        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(RoleManagerConstants.ROLE_KEY);
        SearchCriteria criteria1 =
            new SearchCriteria(RoleManagerConstants.ROLE_NAME, name, SearchCriteria.Operator.EQUAL);
        SearchCriteria criteria2 = new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_KEY,
                                                      getOIMRoleCategoryKey(), SearchCriteria.Operator.EQUAL);
        SearchCriteria criteria = new SearchCriteria( criteria1, criteria2, SearchCriteria.Operator.AND );
        try {
            List<Role> roles = getRoleManagerInternal().search(criteria, retAttrs, null);
            if (roles.size() == 1) {
                roleKey = roles.get(0).getEntityId();
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, "getOOTBRoleKey", e.getMessage(), e);
        }
        return roleKey;
    }
    /** Retrieves the ID of the All Users default role */
    public static String getAllUsersRoleKey() {
        // Cached once found, like the category keys; a null result is looked up again on the next
        // call.
        if (m_allUsersRoleKey == null) {
            m_allUsersRoleKey = getOOTBRoleKey(ALL_USERS_ROLE_NAME);
        }
        return m_allUsersRoleKey;
    }
    /** Retrieve the entity for a role category key */
    public static Entity getRoleCategoryEntity(final String key) {
        // Unlike getRoleEntity, any lookup failure here is logged and rethrown as a validation
        // exception with IAM-3056125 that keeps the original cause.
        final String METHOD_NAME = "getRoleCategoryEntity";
        Entity roleCategory = null;
        try {
            roleCategory = getEntityManager().findEntity("RoleCategory", key);
            return roleCategory;
        } catch (Exception e) {
            String errCode = "IAM-3056125";
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, errCode, new Object[] { key });
            throw createValidationFailedException(e, errCode, new Object[] { key });
        }
    }

    // ********************************
    // VALIDATION HELPER CODE
    // ********************************

    /** Check if a read only attribute is passed as an incoming field */
    public static void checkReadOnlyAttribute(String readOnlyAttr, Map<String, Object> attrs) {
        // The key being present is enough to fail, even when its value is null; the log names the
        // method checkReadOnly.
        final String METHOD_NAME = "checkReadOnly";
        if (attrs.containsKey(readOnlyAttr)) {
            String errCode = "IAM-3056014";
            Object[] errData = new Object[] { readOnlyAttr };
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, errCode, errData);
            throw createValidationFailedException(errCode, errData);
        }
    }

    /** Return an error message based on a code and a data array */
    public static String getErrorMessage(final String message, final String errCode, final Object[] errData) {
        return UserManagerUtils.getErrorMessage(message, errCode, errData);
    }

    /** Generate an EventFailedException from an error code */
    public static EventFailedException createEventFailedException(final Throwable cause, final String eventName, final String errCode,
        final Object[] errData) {
        // The message is resolved from the bundle, with errData substituted when given, then
        // passed through UserManagerUtils.getErrorMessage. The cause's own message becomes the
        // additional message. A ProviderException cause with no errData supplies its message as
        // the error data.
        String message = null;
        if (errData != null) {
            message = LRB.DEFAULT.getString(errCode, errData);
        } else {
            message = LRB.DEFAULT.getString(errCode);
        }
        message = getErrorMessage(message, errCode, errData);
		
        String adlMessage = null;
        if ( cause != null ) {
            adlMessage = cause.getMessage();
        }
        EventFailedException efe = new EventFailedException(errCode, message, adlMessage, eventName, cause);
        if (errData != null) {
            efe.setErrorData(errData);
        }
        if (cause != null) {
            if ( cause instanceof ProviderException  ) {
                ProviderException pe = (ProviderException )cause;
                if (errData==null) {
                    efe.setErrorData(new Object[] {pe.getMessage()});
                }
            }
        }
        return efe;
    }

    /** Generate an EventFailedException from an error code */
    public static EventFailedException createEventFailedException(final Throwable cause, final String eventName, final String errCode) {
        return createEventFailedException(cause, eventName, errCode, null);
    }

    /** Generate an EventFailedException from an error code */
    public static EventFailedException createEventFailedException(final String eventName, final String errCode, final Object[] errData) {
        return createEventFailedException(null, eventName, errCode, errData);		
    }
	
    /** Overloaded method -  Generate an EventFailedException from an error code without errData */
    public static EventFailedException createEventFailedException(final String eventName, final String errCode) {
        return createEventFailedException(null, eventName, errCode, null);
    }

    /** Generate a ValidationFailedException from an exception and error code */
    public static ValidationFailedException createValidationFailedException(final Throwable cause, final String errCode,
        final Object[] errData) {
        // Builds the message the same way as createEventFailedException. The error code is always
        // set, and the cause is attached when present. A ProviderException cause with no errData
        // supplies its message as the error data.
        String message;
        if (errData != null) {
            message = LRB.DEFAULT.getString(errCode, errData);
        } else {
            message = LRB.DEFAULT.getString(errCode);
        }
        message = getErrorMessage(message, errCode, errData);
        ValidationFailedException vfe;
        if (cause != null) {
            vfe = new ValidationFailedException(message, cause);
        } else {
            vfe = new ValidationFailedException(message);
        }
        vfe.setErrorCode(errCode);
		
        if (errData != null) {
            vfe.setErrorData(errData);
        }
        if (cause != null) {
            if ( cause instanceof ProviderException ) {
                ProviderException pe = (ProviderException )cause;
                if (errData==null) {
                    vfe.setErrorData(new Object[] {pe.getMessage()});
                }
            }
        }

        return vfe;
    }
    /** Overloaded Method - Generate a ValidationFailedException from an exception and error code without errData */
    public static ValidationFailedException createValidationFailedException(final Throwable cause, final String errCode) {
        return createValidationFailedException(cause, errCode, null);
    }

    /** Overloaded Method - Generate a ValidationFailedException from an error code without errData and cause*/
    public static ValidationFailedException createValidationFailedException(final String errCode) {
        return createValidationFailedException(null, errCode, null);
    }

    /** Overloaded Method - Generate a ValidationFailedException from an error code and errData */
    public static ValidationFailedException createValidationFailedException(final String errCode, final Object[] errData) {
        return createValidationFailedException(null, errCode, errData);
    }

    /** Validates the required attributes based on a map */
    public static void checkRequiredParameters(String entityType, String operation, Map<String, Object> attrs) {
        // Runs three checks in order. First, the definition must exist. Second, for CREATE, every
        // required attribute name must be a key of attrs, and the missing names are reported
        // together. Third, any required attribute present with null or "" fails, with IAM-3050033
        // on CREATE and IAM-3050117 otherwise. For example, required {a, b} on CREATE with {a:
        // "x"} fails and lists {b}. DELETE matches in any case, CREATE only in upper case.
        if (operation.equalsIgnoreCase("DELETE")) {
            // ** On Delete, required field validation will not be performed. **/
            return;
        }
        final String METHOD_NAME = "checkRequiredParameters";
        EntityDefinition entityDefinition = getEntityDefinition(entityType);
        if (entityDefinition == null) {
            String errCode = "IAM-3056006";
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, errCode, new Object[] { entityType });
            throw createValidationFailedException(errCode, new Object[] { entityType });
        }

        if (operation.equals("CREATE") &&
            !attrs.keySet().containsAll(entityDefinition.getRequiredAttributeNames())) {
            Set<String> names = new HashSet<String>(entityDefinition.getRequiredAttributeNames());
            names.removeAll(attrs.keySet());

            String errCode = "IAM-3050028";
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, errCode, new Object[] { names });
            throw createValidationFailedException(errCode, new Object[] { names });
        }

        for (String name : attrs.keySet()) {
            if (entityDefinition.getRequiredAttributeNames().contains(name)) {
                if (attrs.get(name) == null || attrs.get(name).equals("")) {
                    String errCode = "IAM-3050117";
                    if (operation.equals("CREATE")) {
                        errCode = "IAM-3050033";
                    }
                    logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, errCode, new Object[] { name });
                    throw createValidationFailedException(errCode, new Object[] { name });
                }
            }
        }

    }

    public static void validateStringPattern(String attrName, String attrValue, String className, String methodName) {
    }

    /** Validates an email against the configured email validation pattern */
    public static void validateEmailPattern(String email, String className, String methodName) {

        // matches() requires the whole email to fit the configured pattern, not just a substring.
        // The pattern is compiled again on every call.
        final String EMAIL_PATTERN = Utils.getEmailValidationPattern();

        Pattern p = Pattern.compile(EMAIL_PATTERN);
        Matcher m = p.matcher(email);
        if (!m.matches()) {
            String errCode = "IAM-3050068";
            logger(Level.SEVERE, className, methodName, errCode, new Object[] { email });
            throw createValidationFailedException(errCode, new Object[] { email });
        }
    }

    // ********************************
    // ROLE NAMESPACE SUPPORT
    // ********************************

    private static PluginRegistry m_pluginRegistry = null;

    /** Retrieve the class name of the LDAP container mapper */
    public static String getContainerMapper() {
        // Reads the mapper class name from the first column of the first row of
        // GET_CONTAINER_MAPPER; no row or any failure keeps DEFAULT_CONTAINER_MAPPER.
        final String METHOD_NAME = "getContainerMapper";
        String containerMapper = DEFAULT_CONTAINER_MAPPER;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(getQuery("GET_CONTAINER_MAPPER"));
            rs = stmt.executeQuery();
            if (rs.next()) {
                containerMapper = rs.getString(1);
            }
            close(stmt, rs);
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        } finally {
            close(conn, stmt, rs);
        }
        debug(CLASS_NAME, METHOD_NAME, containerMapper);
        return containerMapper;
    }

    /**
     * Copies every Role-definition attribute that has a non-null value into a new Entity, logging
     * each missing one at SEVERE. It then hands off to the Entity overload, which filters the same
     * set again.
     */
    @SuppressWarnings("unchecked")
    public static Object getRoleNamespace(Role role) {
        final String METHOD_NAME = "getRoleNamespace";
        Set<String> roleEntityAttrs = getEntityAttributes("Role");
        HashMap<String, Object> roleAttrs = new HashMap<String, Object>();
        for (String attr : roleEntityAttrs) {
            Object value = role.getAttribute(attr);
            if (value != null) {
                roleAttrs.put(attr, value);
            } else {
                logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Missing value for attribute " + attr);
            }
        }

        Entity roleEntity = new Entity("Role", role.getEntityId(), false, roleAttrs);
        return getRoleNamespace(roleEntity, roleEntityAttrs);
    }

    public static Object getRoleNamespace(Entity role) {
        Set<String> roleEntityAttrs = getEntityAttributes("Role");
        return getRoleNamespace(role, roleEntityAttrs);
    }

    /**
     * Values in params take precedence, and role attributes fill in only the names missing from
     * params. An explicit null in params therefore stays null and does not fall back to the stored
     * value. For example, a stored name "A" with params {name: "B"} resolves with "B".
     */
    @SuppressWarnings("unchecked")
    public static Object getRoleNamespace(Entity role, Map<String, Object> params) {
        Set<String> roleEntityAttrs = getEntityAttributes("Role");
        HashMap<String, Object> allParams = new HashMap<String, Object>();
        allParams.putAll(params);
        // create attributes for new role based on existing role
        for (String attr : roleEntityAttrs) {
            Object value = role.getAttribute(attr);
            if (value != null && !params.containsKey(attr)) {
                allParams.put(attr, value);
            }
        }
        return getRoleNamespace(allParams);
    }

    /**
     * Only non-null attributes are passed on to the mapper; each missing one is logged at SEVERE.
     */
    @SuppressWarnings("unchecked")
    public static Object getRoleNamespace(Entity role, Set<String> retAttrs) {
        final String METHOD_NAME = "getRoleNamespace";
        HashMap<String, Object> roleAttrs = new HashMap<String, Object>();
        for (String attr : retAttrs) {
            Object value = role.getAttribute(attr);
            if (value != null) {
                roleAttrs.put(attr, value);
            } else {
                logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Missing value for attribute " + attr);
            }
        }
        return getRoleNamespace(roleAttrs);
    }

    /**
     * Loads the mapper class named by getContainerMapper from the plugin registry, and reduces
     * locale-keyed values to their getDefaultLocale entry, dropping attributes that lack one. It
     * then calls getRoleContainerDescription(HashMap) by reflection on a fresh instance of the
     * plugin's class. Failures are logged only at FINE. Both a null result and the
     * DEFAULT_ROLE_NAMESPACE_UNPROCESSED marker become DEFAULT_ROLE_NAMESPACE, so the result is
     * never null.
     */
    public static Object getRoleNamespace(HashMap<String, Object> attrs) {

        final String METHOD_NAME = "getRoleNamespace";
        Object namespace = null;
        try {
            if (m_pluginRegistry == null) {
                m_pluginRegistry = PluginFramework.getPluginRegistry();
            }
            // Loading the ContainerMapper plugin
            Object containerMapper =
                m_pluginRegistry.getPluginInstance(CONTAINER_MAPPER, getContainerMapper());
            debug(CLASS_NAME, METHOD_NAME, "containerMapper = " + containerMapper);
            if (containerMapper != null) {
                // MLS values are reduced to their default locale value
                HashMap<String, Object> attrsNoMLS = new HashMap<String, Object>();
                for (String attr : attrs.keySet()) {
                    Object value = attrs.get(attr);
                    if (value instanceof Map) {
                        Map<String, Object> valueMap = (Map<String, Object>)value;
                        String defaultLocale = getDefaultLocale();
                        Object defaultLocaleValue = valueMap.get(defaultLocale);
                        if (defaultLocaleValue != null) {
                            attrsNoMLS.put(attr, defaultLocaleValue);
                        }
                    } else {
                        attrsNoMLS.put(attr, value);
                    }
                }
                Class cls = containerMapper.getClass();
                // The plugin's class needs a public no-argument constructor, because a new
                // instance is created instead of calling the registry's instance.
                Object t = cls.newInstance();
                Class<?>[] parTypes = new Class[1];
                parTypes[0] = HashMap.class;
                Method meth = cls.getMethod(GET_ROLE_CONTAINER_API, parTypes);
                HashMap arglist[] = new HashMap[1];
                arglist[0] = attrsNoMLS;
                namespace = meth.invoke(t, (Object[]) arglist);
            }
        } catch (Exception e) {
            logger(Level.FINE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        }
        if (namespace == null) {
            namespace = DEFAULT_ROLE_NAMESPACE;
        }
        if (namespace != null) {
            if (namespace.equals(DEFAULT_ROLE_NAMESPACE_UNPROCESSED)) {
                namespace = DEFAULT_ROLE_NAMESPACE;
            }
        }
        debug(CLASS_NAME, METHOD_NAME, "namespace = " + namespace);
        return namespace;
    }

    // ********************************
    // LDAP GROUP SUPPORT
    // ********************************

    @SuppressWarnings("unchecked")
    public static Object getRoleNameUnique(Map<String,Object> roleNameMap, Object namespace) {
        // Applies the String overload to each locale's name, whose values must be Strings. For
        // example {"base":"Admins"} in namespace "Sales" gives {"base":"Sales.Admins"}.
        Map<String,Object> roleNameUniqueMap = new HashMap<String, Object>();
        for ( String locale : roleNameMap.keySet() ) {
            String roleNameUnique = getRoleNameUnique((String)roleNameMap.get(locale), namespace);
            roleNameUniqueMap.put(locale, roleNameUnique);
        }
        return roleNameUniqueMap;
    }
    /**
     * Prefixes the name with the namespace and NAME_DIV unless the namespace is null or
     * DEFAULT_ROLE_NAMESPACE. For example "Admins" in "Sales" gives "Sales.Admins", while in
     * "Default" it stays "Admins".
     */
    public static String getRoleNameUnique(String roleName, Object namespace) {
        String roleNameUnique = roleName;
        if (namespace != null && !namespace.equals(DEFAULT_ROLE_NAMESPACE)) {
            roleNameUnique = namespace + NAME_DIV + roleName;
        }
        return roleNameUnique;
    }

    /** Generates a random GUID for a role */
    public static String generateRoleGUID(HashMap<String, Object> attrs) {
        // Returns a new random UUID from UUID.randomUUID in its 36-character hyphenated text form.
        final String METHOD_NAME = "generateRoleGUID";
        UUID guid = null;
        guid = UUID.randomUUID();
        debug(CLASS_NAME, METHOD_NAME, guid);
        return guid.toString();
    }
    /**
     * Requests only role keys; any role in the category gives true. A failed search is logged and
     * reported as false, the same answer as for an empty category.
     */
    public static boolean isRoleExistUnderCategory(String categoryKey) {
        final String METHOD_NAME = "isRoleExistUnderCategory";
        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(RoleManagerConstants.ROLE_KEY);
        SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_KEY, categoryKey, SearchCriteria.Operator.EQUAL);
        try {
            List<Role> roles = getRoleManagerInternal().search(criteria, retAttrs, null);
            if (roles.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            return false;
        }
    }
    /** This method checks if the role is assigned to any provisioning policies */
    public static boolean isRoleAssociatedWithAccessPolicy(String roleKey) {
        // roleKey must be numeric. A non-numeric key, an API error or an unknown group is logged
        // at SEVERE and answered with false, the same as having no assigned policies.
        final String METHOD_NAME = "isRoleAssociatedWithAccessPolicy";
        groupOperationsIntfImpl = Platform.getService(tcGroupOperationsIntf.class);
        try {
            tcResultSet rSet = groupOperationsIntfImpl.getAssignedProvisionPolicies(Long.parseLong(roleKey));
            if (rSet.getRowCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            return false;
        } catch (tcAPIException e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            return false;
        } catch (tcGroupNotFoundException e) {
            logger(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
            return false;
        }
    }
    /**
     * Returns true when the MDS query for a document named EventHandlers.xml under
     * /db/ldapMetadata yields at least one result. The query is not wrapped in a try, so its
     * errors reach the caller.
     */
    public static boolean isLDAPProviderEnabled() {
        boolean isEnabled = false;
        
        MDSInstance mdsInstance = Platform.getMDSInstance();
        NameCondition nameCondition = ConditionFactory.createNameCondition("/db/ldapMetadata", "EventHandlers.xml", true);
        DocumentQuery docQuery = QueryFactory.createDocumentQuery(mdsInstance, nameCondition);
        Iterator<DocumentResult> docResults = docQuery.execute();
        if (docResults != null && docResults.hasNext()) {
            isEnabled = true;
        } 
        
        return isEnabled;
    }
    public static void enableLDAPAttributes(boolean visible) {
        enableLDAPAttributes(getConfigManager(), visible);
    }
    /**
     * Sets the visible flag on each attribute in the role's LDAP attribute category and saves them
     * one at a time. A failure partway through is logged as a warning and leaves the earlier
     * attributes already updated. A missing category or attribute list changes nothing but still
     * writes the INFO line.
     */
    public static void enableLDAPAttributes(ConfigManager configManager, boolean visible) {
        final String METHOD_NAME = "enableLDAPAttributes";

        try {
            CategoryDefinition categoryDefinition = configManager.getCategory(Constants.Entity.ROLE, RoleManagerConstants.LDAP_ATTRIBUTE);
            if (categoryDefinition != null) {
                if (categoryDefinition.getAttributes() != null) {
                    for (String attributeName : categoryDefinition.getAttributes()) {
                        AttributeDefinition attrDef =
                            configManager.getAttribute(Constants.Entity.ROLE, attributeName);
                        attrDef.setVisible(visible);
                        configManager.updateAttribute(Constants.Entity.ROLE, attrDef);
                    }
                }
            }
            logger(Level.INFO, CLASS_NAME, METHOD_NAME, visible + "");
        } catch (Exception e) {
            logger(Level.WARNING, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
        }

    }



}
