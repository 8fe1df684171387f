/*
 * Holds string constants for building authorization policy artifacts. They include suffixes
 * appended to permission, rule and obligation names, the fixed obligation names themselves, a
 * default identity predicate, a double-colon separator and short type codes. The class has only
 * static final String fields initialized from literals and no methods. Each value is therefore a
 * compile-time constant copied into the code that uses it, so changing one means recompiling those
 * callers too.
 */
package oracle.iam.authzpolicydefn.utils;

public class OESPolicyConstants {
    /**
     * Permission and Rules name appender
    */
    public static final String PERM_NAME_APPENDER = "_PERM";
    /**
     * Both suffixes begin with an underscore, so a base name X becomes X_PERM for its permission
     * and X_RULE for its rule.
     */
    public static final String RULE_NAME_APPENDER = "_RULE";

    /**
     * Default identity predicate string
     */
    public static final String DEF_IDENTITY_STR = "true";

    /**
     * No operation obligation
     */
    public static final String NO_OPER_OBL_APPENDER = "_Obl_NoOp";
    /**
     * Each obligation below pairs a suffix for generated names with a fixed obligation name
     * beginning with OIMObligation.
     */
    public static final String NO_OPER_OBLIGATION_NAME = "OIMObligationNoOp";

    /**
     * Same Org obligation
     */
    public static final String SAME_ORG_OBL_APPENDER = "_Obl_SameOrg";
    public static final String SAME_ORG_OBLIGATION_NAME = "OIMObligationSameOrg";

    /**
     * IsManager obligation
     */
    public static final String IS_MGR_OBL_APPENDER = "_Obl_IsMgr";
    public static final String IS_MGR_OBLIGATION_NAME = "OIMObligationIsManager";

    /**
     * DC obligation
     */
    public static final String DC_OBL_APPENDER = "Obl_DataCons";
    /**
     * Unlike the other obligation suffixes, this one has no leading underscore, so appending it to
     * X gives XObl_DataCons.
     */
    public static final String DC_OBLIGATION_NAME = "OIMObligationDC";

    /**
     * Attr obligation
     */
    public static final String ATTR_OBL_APPENDER = "_Obl_Attr";
    /**
     * This second value is itself another suffix rather than a name starting with OIMObligation
     * like the other pairs.
     */
    public static final String ATTR_OBL_NAME_APPENDER = "ObligationAttrs";

    /**
     *  Filter strings
     */
    public static final String DOUBLE_COLON_CHARS = "::";

    /**
     * CONTEXT strings
     */
    public static final String IOB_TYPE_NOOP = "noop";
    /**
     * These are plain, distinct strings. Keep their spelling and case exactly as written, since
     * any case-sensitive comparison against them depends on it.
     */
    public static final String ASSIGNEE_NO_ROLE = "NOROLE";
    public static final String IOB_TYPE_SAMEORG = "sameOrg";
    public static final String IOB_TYPE_ISMANAGER = "isManager";
    public static final String IOB_TYPE_UDC_HIERARCHY_AWARE = "UDCHA";
    public static final String IOB_TYPE_UDC = "UDC";
    public static final String IOB_TYPE_UDC_ALL_ORG = "UDCAO";
    public static final String IOB_TYPE_ODC_HIERARCHY_AWARE = "ODCHA";
    public static final String IOB_TYPE_ODC = "ODC";
    public static final String IOB_TYPE_RDC_HIERARCHY_AWARE = "RDCHA";
    public static final String IOB_TYPE_RDC = "RDC";
    public static final String IOB_TYPE_RDC_ROLE_OWNER_ACCESS = "RDCROA";
    public static final String IOB_TYPE_RDC_ALL_ROLES = "RDCAR";

    /**
     * Request Template Obligation
     */
    public static final String REQUEST_TEMPLATE_NAME_OBLIGATION = "RTNO";
    /**
     * This suffix uses lowercase "obl", unlike the "_Obl_" prefix of the other obligation
     * suffixes. A case-sensitive match must use it exactly as written.
     */
    public static final String REQUEST_TEMPLATE_NAME_APPENDER = "_obl_ReqTemp";
    public static final String REQUEST_TEMPLATE_OBLIGATION_NAME = "OIMObligationReqTempName";
}
