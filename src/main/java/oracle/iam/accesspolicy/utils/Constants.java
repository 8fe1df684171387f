/*
 * Holds the string keys and names used by access-policy code. These include orchestration entity
 * and operation names, the context key for access-policy data, column-style field names grouped by
 * shared prefix, and fixed request texts.
 */
package oracle.iam.accesspolicy.utils;

public class Constants
{
  /**
   * Entity type for account orchestrations. ProvisionAccountPlugin passes the same "Resource" text
   * as a literal, so a change here does not reach it.
   */
  public static final String ACCOUNT_ENTITY = "Resource";
  /**
   * The three operation names share the ACCESS_POLICY_BASED_ prefix; the provision name matches
   * the literal ProvisionAccountPlugin uses for its Orchestration.
   */
  public static final String ACCOUNT_OPER_PROVISION = "ACCESS_POLICY_BASED_PROVISION";
  public static final String ACCOUNT_OPER_MODIFY = "ACCESS_POLICY_BASED_MODIFY";
  public static final String ACCOUNT_OPER_REVOKE = "ACCESS_POLICY_BASED_REVOKE";
  public static final String ACCOUNT_CHANGE = "ACCOUNT_CHANGE";
  public static final String ACCOUNT_KEY = "ORC_KEY";
  public static final String USER_ACCOUNT_KEY = "OIU_KEY";
  public static final String OBJECT_INSTANCE_KEY = "OBI_KEY";
  public static final String POLICY_ALLOWED_USER_ACCOUNT = "OIU_POLICY_BASED";
  /**
   * Same text as the parameter key ProvisionAccountPlugin sets for the revoke flag, which is the
   * second entry of its policy details list.
   */
  public static final String REVOKE_INAPPLICABLE_ACCOUNT = "OIU_POLICY_REVOKE";
  public static final String USER_ACCOUNT_ROWVER = "OIU_ROWVER";
  public static final String OBJECT_INSTANCE_ROWVER = "OBI_ROWVER";
  public static final String USER_ACCOUNT = "OIU";
  /**
   * Upper-case USR_KEY differs in case from the "usr_key" parameter name that
   * ProvisionAccountPlugin uses, and Java string comparison is case-sensitive.
   */
  public static final String USER_KEY = "USR_KEY";
  public static final String USER_PROVISIOING_DATE = "USR_PROVISIONING_DATE";
  public static final String USER_DEPROVISIONED_DATE = "USR_DEPROVISIONED_DATE";
  /**
   * OBJ_KEY, and POL_KEY below, are also used verbatim as orchestration parameter names by
   * ProvisionAccountPlugin, alongside POL_REQUEST for the provisioning type.
   */
  public static final String OBJECT_KEY = "OBJ_KEY";
  public static final String OBJECT_NAME = "OBJ_NAME";
  public static final String OBJECT_DENIED_BY_POLICY = "POP_DENIAL";
  public static final String REVOKE_INAPPLICABLE = "POP_REVOKE_OBJECT";
  public static final String ALLOW_OBJECT_FOR_ALL_ORGS = "OBJ_ALLOWALL";
  public static final String ALLOW_MULTIPLE_OBJECT_INSTANCES = "OBJ_ALLOW_MULTIPLE";
  public static final String POLICY_KEY = "POL_KEY";
  public static final String POLICY_PRIORITY = "POL_PRIORITY";
  public static final String POLICY_NAME = "POL_NAME";
  public static final String POLICY_PROVISIONED_WITH_REQUEST = "POL_REQUEST";
  public static final String PARENT_FORM_FIELD_NAME = "POF_FIELD_NAME";
  public static final String PARENT_FORM_FIELD_VALUE = "POF_FIELD_VALUE";
  public static final String CHILD_FORM_FIELD_VALUE = "POC_FIELD_VALUE";
  public static final String CHILD_FORM_RECORD_NUMBER = "POC_RECORD_NUMBER";
  /**
   * Keys for policy profile data; the ARCHIVED_ constants from UPH_ and UHD_ onward mirror the
   * live list keys under different prefixes.
   */
  public static final String POLICY_PROFILE_KEY = "UPP_KEY";
  public static final String POLICY_PROFILE_ROWVER = "UPP_ROWVER";
  public static final String POLICY_PROFILE_ALLOW_LIST = "UPP_ALLOW_LIST";
  public static final String POLICY_PROFILE_DENY_LIST = "UPP_DENY_LIST";
  public static final String POLICY_PROFILE_ORG_DENY_LIST = "UPP_ORG_NOT_ALLOW_LIST";
  public static final String POLICY_PROFILE_DETAILS_ALLOW_LIST = "UPD_ALLOW_LIST";
  public static final String POLICY_PROFILE_DETAILS_DENY_LIST = "UPD_DENY_LIST";
  public static final String POLICY_PROFILE_DETAILS_ROWVER = "UPD_ROWVER";
  public static final String ARCHIVED_POLICY_PROFILE_KEY = "UPH_KEY";
  public static final String ARCHIVED_POLICY_PROFILE_ALLOW_LIST = "UPH_ALLOW_LIST";
  public static final String ARCHIVED_POLICY_PROFILE_DENY_LIST = "UPH_DENY_LIST";
  public static final String ARCHIVED_POLICY_PROFILE_ORG_DENY_LIST = "UPH_ORG_NOT_ALLOW_LIST";
  public static final String ARCHIVED_POLICY_PROFILE_DETAILS_ALLOW_LIST = "UHD_ALLOW_LIST";
  public static final String ARCHIVED_POLICY_PROFILE_DETAILS_DENY_LIST = "UHD_DENY_LIST";
  public static final String FORM_KEY = "SDK_KEY";
  public static final String FORM_NAME = "SDK_NAME";
  public static final String FORM_ACTIVE_VERSION = "SDK_ACTIVE_VERSION";
  public static final String FORM_FIELD_NAME = "SDC_NAME";
  public static final String FORM_FIELD_TYPE = "SDC_VARIANT_TYPE";
  public static final String FORM_FIELD_VERSION = "SDC_VERSION";
  public static final String CHILD_FORM_KEY = "SDH_CHILD_KEY";
  public static final String PARENT_FORM_NAME = "PARENT_SDK_NAME";
  public static final String CHILD_FORM_NAME = "CHILD_SDK_NAME";
  public static final String DATE = "DATE";
  public static final String ACCESS_POLICY = "Access Policy";
  /**
   * Context key under which per-object policy details are stored; ProvisionAccountPlugin reads it
   * through ContextManager.getValue using the identical literal.
   */
  public static final String ACCESS_POLICY_DATA = "$AccessPolicyData$";
  /**
   * OLD_USER_STATE holds the text CURRENT_USER, not a name containing OLD.
   */
  public static final String OLD_USER_STATE = "CURRENT_USER";
  public static final String NEW_USER_STATE = "NEW_USER_STATE";
  /**
   * Human-readable texts rather than column-style keys: a request justification and a provisioning
   * request template name.
   */
  public static final String REQUEST_JUSTIFICATION = "Requesting resource as per user's policy profile";
  public static final String ACCESS_POLICY_BASED_PROV_REQUEST_TEMPLATE = "Access Policy Based Provisioning";
}
