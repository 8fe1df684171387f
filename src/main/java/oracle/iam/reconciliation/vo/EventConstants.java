package oracle.iam.reconciliation.vo;

/**
 * This is a class holding common constants specific to this reconciliation module
 * 
 */
public class EventConstants {

    // ======================== Various Event States ================================

    /** Initial state */
    public static final String STATUS_INITIAL              = "Event Received";

    /** Event state after data check is done by engine init */
    public static final String STATUS_DATA                 = "Data Received";

    /** Event state if data check fails */
    public static final String STATUS_DATA_NOTVALID        = "Data Validation Failed";

    /** Event state if data check succeeds */
    public static final String STATUS_DATA_VALID           = "Data Validation Succeeded";

    /** Event re-evaluation requested by user */
    public static final String STATUS_EVENT_REEVAL         = "Being Re-evaluated";

    /** Event automatic retry requested by system */
    public static final String STATUS_EVENT_RETRY          = "Being Re-tried";

    /** Event state if no users match & events requires resolving */
    public static final String STATUS_NOUSR_MATCH          = "No User Match Found";

    /** Event state if single user match found & events needs to be linked to that user */
    public static final String STATUS_USR_MATCH            = "Single User Match Found";

    /** Event state if multiple users match found & events needs to be linked to user by admin */
    public static final String STATUS_USRS_MATCH           = "Multiple Users Match Found";

    /** Event state if no organizations match & events requires resolving */
    public static final String STATUS_NOORG_MATCH          = "No Org Match Found";

    /** Event state if single organization match found & needs to be linked to that organization */
    public static final String STATUS_ORG_MATCH            = "Single Org Match Found";

    /** Event state if multiple organizations match found & needs to be linked to user by admin */
    public static final String STATUS_ORGS_MATCH           = "Multiple Org Match Found";

    /** Event state if no accounts match found & event requires resolving */
    public static final String STATUS_NOACT_MATCH          = "No Account Match Found";

    /** Event state if single account match found & needs to be linked to that account */
    public static final String STATUS_ACT_MATCH            = "Single Account Match Found";

    /** Event state if multiple accounts match found & needs to be linked to user by admin */
    public static final String STATUS_ACTS_MATCH           = "Multiple Accounts Match Found";

    /** Event state after admin has discarded it */
    public static final String STATUS_DISCARD_MANUAL       = "Event Closed";

    /** Event state if creation is success */
    public static final String STATUS_CREATE_SUCCESS       = "Creation Succeeded";

    /** Event state if creation Fails */
    public static final String STATUS_CREATE_FAILURE       = "Creation Failed";

    /** Event state if modification is success */
    public static final String STATUS_UPDATE_SUCCESS       = "Update Succeeded";

    /** Event state if modification Fails */
    public static final String STATUS_UPDATE_FAILURE       = "Update Failed";

    /** Event state if deletion is success */
    public static final String STATUS_DELETE_SUCCESS       = "Delete Succeeded";

    /** Event state if deletion Fails */
    public static final String STATUS_DELETE_FAILURE       = "Delete Failed";

    /** Event state if single role matches */
    public static final String STATUS_SINGLEROLE_MATCH     = "Single Role Match Found";

    /** Event state if multiple role matches */
    public static final String STATUS_MULTIPLEROLES_MATCH  = "Multiple Roles Match Found";
    
    /** Event state if no role matches */
    public static final String STATUS_NOROLE_MATCH         = "No Role Match Found";

    /** Event state if no role parent matches */
    public static final String STATUS_NOROLEPARENT_MATCH   = "No Role Parent Found";

    /** Event state if single role grant matches */
    public static final String STATUS_SINGLEROLEGRANT_MATCH        =     "Single Role Grant Match Found";

    /** Event state if multiple role grants matches */
    public static final String STATUS_MULTIPLEROLEGRANTS_MATCH     =     "Multiple Role Grants Match Found";
    
    /** Event state if no role grant matches */
    public static final String STATUS_NOROLEGRANT_MATCH            =     "No Role Grant Match Found";

    /** Event state if single role relationship matches */
    public static final String STATUS_SINGLEROLERELATION_MATCH      =     "Single Role Relationship Match Found";

    /** Event state if multiple role relationships matches */
    public static final String STATUS_MULTIPLEROLERELATIONS_MATCH   =     "Multiple Role Relationships Match Found";
    
    /** Event state if no role relationship matches */
    public static final String STATUS_NOROLERELATION_MATCH          =     "No Role Relationship Match Found";

    /** Event state if no members found for role */
    public static final String STATUS_NOROLEMEMBERS_FOUND           =     "No Role Members Found";

    /** Event state if event data is invalid */
    public static final String STATUS_INVALIDDATA                   =     "Invalid Event Data Passed";
    
    /** Link source is rule based linking by engine */
    public static final String LINKSRC_ENGINE              = "Rule Based Linking";

    /** Link source manually by admin */
    public static final String LINKSRC_UI                  = "Manual Linking";

    /** Link source manually through recon API */
    public static final String LINKSRC_RECON_API           = "Manual Linking From Recon API";

    /** Link source is user */
    public static final String LINKSRC_USER                = "User";

    // ========================= Various Batch Statuses ============================

    /** Batch starts */
    public static final String BATCH_STATUS_INITIAL        = "Initiated";
    
    /** Batch ready for process */
    public static final String BATCH_STATUS_READY          = "Ready for Processing";

    /** Batch completed */
    public static final String BATCH_STATUS_COMPLETED      = "Completed";

    // ============================= Action Log Action Performed Messages =========================

    /** Event created through API */
    public static final String ACTION_LOG_API_EVTCREATE             = "Event Created by Recon API";

    /** Rules engine has done the required data checks */
    public static final String ACTION_LOG_ENGINE_EVTDATACHK         = "Required Data Check by Engine";

    /** Rules engine has done the data validation checks */
    public static final String ACTION_LOG_ENGINE_EVTVALIDCHK        = "Validation Check by Engine";

    /** Rules engine has not performed any recon action since no account match found */
    public static final String ACTION_LOG_ENGINE_NOACTION           = "No recon action performed since no account match found";
    
    /** Rules engine is calling for retry */
    public static final String ACTION_LOG_SYSTEM_EVTRETRY           = "System Retrying";

    /** Rules engine has done automatic matching & then processing */
    public static final String ACTION_LOG_ENGINE_EVTMATCH           = "Auto Matching Rules Evaluation";

    /** Rules engine has done automatic action rules based processing */
    public static final String ACTION_LOG_ENGINE_EVTACTIONRUL       = "Auto Action Rules Evaluation";

    /** Event re-evaluation is requested by user/admin */
    public static final String ACTION_LOG_UI_EVTREEVAL              = "User Requested Re-evaluate";

    /** Event linking is done by user by selecting from matched list */
    public static final String ACTION_LOG_UI_EVTMATCHDLSTLNK        = "User selection from matched list";

    /** Event linking is done by user ad-hoc */
    public static final String ACTION_LOG_UI_EVTADHOCLNK            = "User performing ad-hoc link";

    /** Event discarding is done by user */
    public static final String ACTION_LOG_UI_EVTDISCARD             = "Manually Closed";

    /** Event Received */
    public static final String ACTION_LOG_UI_EVTRECVD               = "Event Received";

    /** Event Re-evaluated */
    public static final String ACTION_LOG_UI_EVTREEVALTED           = "Event Re-evaluated";

    /**
     * This is log text for an assignment. The action name used to request one is
     * RECON_EVENT_ACTION_ASSIGN, which is a different string.
     */
    public static final String ACTION_LOG_UI_ASSGNUSR               = "Assign to User";

    // ================================= Various Attribute Names to get data from OIM ====================

    public static final String  RECON_EVENT_KEY                     = "reKey";
    
    /**
     * The attribute names below are keys, not display text. Callers must use exactly the same
     * spelling to find a value.
     */
    public static final String  RECON_EVENT_OBJKEY                  = "objKey";
    
    public static final String  RECON_EVENT_PROFILENAME             = "profileName";

    public static final String  RECON_EVENT_CHGTYPE                 = "reChangeType";

    public static final String  RECON_EVENT_STATUS                  = "reStatus";

    public static final String  RECON_EVENT_ENTITYTYPE              = "reEntityType";

    public static final String  RECON_EVENT_CREATETIMESTMP          = "reCreate";

    public static final String  RECON_EVENT_CREATORNAME             = "reCreator";

    public static final String  RECON_EVENT_MODIFYTIMESTMP          = "reModify";

    public static final String  RECON_EVENT_MODIFIERSNAME           = "reModifier";

    public static final String  RECON_JOB_ID                        = "jobId";

    public static final String  RECON_EVENT_ASSIGNEDUSRNAME         = "reAssignedUsrName";

    public static final String  RECON_EVENT_SRCH_STARTTIME          = "reSearchStartTime";

    public static final String  RECON_EVENT_SRCH_ENDTIME            = "reSearchEndTime";

    /**
     * This key, "objName", is a different string from RECON_EVENT_RESOURCE_NAME, "resourceName",
     * below. The two are not interchangeable.
     */
    public static final String  RECON_EVENT_RSRC_NAME               = "objName";

    public static final String  RECON_EVENT_LINK_SRC                = "reLinkSource";

    public static final String  RECON_EVENT_KEYFIELD                = "reKeyField";

    /**
     * "usrKey" is an event attribute. It is a different key from the action parameter
     * RECON_ACTION_PRM_USRKEY, "AssignedUsrKey".
     */
    public static final String  RECON_EVENT_USRKEY                  = "usrKey";

    public static final String  RECON_EVENT_RESOURCE_NAME           = "resourceName";

    /**
     * This key uses the rh prefix because it names a history attribute, not an event attribute.
     */
    public static final String  RECON_HISTORY_ACTION                = "rhActionPerformed";
    
    // ============================== Various Actions that can be performed on event ===================

    public static final String  RECON_EVENT_ACTION_CLOSE            = "CloseEvent";

    /**
     * Every action name ends in Event except "Assign", so a pattern based on that suffix would
     * miss assignment.
     */
    public static final String  RECON_EVENT_ACTION_ARCHIVE          = "ArchiveEvent";

    public static final String  RECON_EVENT_ACTION_REEVAL           = "ReEvaluateEvent";

    public static final String  RECON_EVENT_ACTION_RETRY            = "RetryEvent";

    public static final String  RECON_EVENT_ACTION_REAPPLY          = "ReApplyEvent";

    public static final String  RECON_EVENT_ACTION_ASSIGN           = "Assign";

    public static final String  RECON_EVENT_ACTION_RUNDEFERRED      = "RunDeferredEvent";

    // ============================= Various Action Parameters ========================================

    public static final String  RECON_ACTION_PRM_USRLOGIN           = "usrName";

    /**
     * The login parameter is "usrName", while the key parameters are "AssignedUsrKey" and
     * "AssignedGrpKey". The two spellings must be kept as written.
     */
    public static final String  RECON_ACTION_PRM_USRKEY             = "AssignedUsrKey";

    public static final String  RECON_ACTION_PRM_GRPKEY             = "AssignedGrpKey";

    public static final String  RECON_ACTION_PRM_REASON             = "reason";

    /**
     * "ActionPerformed" is a separate key from the history attribute "rhActionPerformed" above.
     */
    public static final String  RECON_ACTION_PRM_ACTIONPRFMED       = "ActionPerformed";

    /**
     * This "status" is an action parameter. It is separate from the event attribute key
     * "reStatus".
     */
    public static final String  RECON_ACTION_PRM_EVTSTATUS           = "status";
    
    //================================ Various Change types ==========================================
    
    public static final String RECON_EVENT_ADD_CHGTYPE = "CREATE";
    
    /**
     * Change type values are all upper case. "DELETE" is also the value of AUTH_DELETE, so the
     * bare string does not show which constant it came from.
     */
    public static final String RECON_EVENT_DEL_CHGTYPE = "DELETE";
    
    public static final String RECON_EVENT_MOD_CHGTYPE = "MODIFY";
    
    public static final String RECON_EVENT_REG_CHGTYPE = "REGULAR";
    
    public static final String RECON_EVENT_CHGLOG_CHGTYPE = "CHANGELOG";
    
    // ============================== Various Entity Names ================================================

    public static final String  USR                                 = "User";

    /**
     * Entity values are full words. For example, ORG holds "Organization" and ACT holds "Account".
     */
    public static final String  ORG                                 = "Organization";

    public static final String  ACT                                 = "Account";

    public static final String  ROLE                                = "Role";

    /**
     * Role membership and role hierarchy are entity names of their own: "RoleUser" and "RoleRole".
     */
    public static final String  ROLEMEM                             = "RoleUser";

    public static final String  ROLEHIER                            = "RoleRole";

    // ============================== Various Table Names ================================================
    public static final String USR_TBLNAME  =           "USR";

    /**
     * The organization table is named "ACT". Do not confuse it with the ACT entity constant above,
     * whose value is "Account".
     */
    public static final String ORG_TBLNAME   =          "ACT";

    /**
     * Each role entity has a matching table constant: ROLE with "UGP", ROLEMEM with "USG" and
     * ROLEHIER with "GPG".
     */
    public static final String ROLE_TBLNAME  =           "UGP";
    
    public static final String ROLEMEM_TBLNAME   =       "USG";

    public static final String ROLEHIER_TBLNAME  =       "GPG";

    // ========================== Possible JMS Message Types ======================================================

    public static final String  JMS_MSG_TYPE_EVENT                  = "EVENT";

    /**
     * A message type is either a single event or a batch. The two values match the EVENT and BATCH
     * wording of the constant names.
     */
    public static final String  JMS_MSG_TYPE_BATCH                  = "BATCH";

    /**
     * The mask is a fixed eight characters, so its length stays the same whatever the masked value
     * is.
     */
    public static final String  PWD_MASK_STR                        = "********";

    // ============================== Different permission for access to  event actions ================

    public static final String  AUTH_SEARCH                         = "SEARCH";

    /**
     * Permission values are upper case with no separators, for example "LINK2RESOURCE".
     */
    public static final String  AUTH_BULKACTION                     = "BULKACTION";

    public static final String  AUTH_VIEWEVENTDETAILS               = "VIEWEVENTDETAILS";

    /**
     * "CREATEUSR" and "CREATEACT" are separate values from "CREATEEVENT" below.
     */
    public static final String  AUTH_CREATEUSR                      = "CREATEUSR";

    public static final String  AUTH_CREATEACT                      = "CREATEACT";

    public static final String  AUTH_LINKUSR                        = "LINKUSR";

    public static final String  AUTH_LINKACT                        = "LINKACT";

    public static final String  AUTH_ASSIGN                         = "ASSIGN";

    /**
     * AUTH_CREATE holds "CREATEEVENT", not "CREATE", so it does not collide with the change type
     * "CREATE".
     */
    public static final String  AUTH_CREATE                         = "CREATEEVENT";

    public static final String  AUTH_IGNORE                         = "IGNORE";

    /**
     * This has the same value as RECON_EVENT_DEL_CHGTYPE, "DELETE".
     */
    public static final String  AUTH_DELETE                         = "DELETE";

    public static final String  AUTH_MISSING                        = "MISSING";

    public static final String  AUTH_LINK2RESOURCE                  = "LINK2RESOURCE";

    public static final String  AUTH_LINK2USER                      = "LINK2USER";

    public static final String  AUTH_PROCESS                        = "PROCESS";

    // ================================ To give error messages ====================================
    public static final String PROFILE_ITRESOURCE_TYPE             = "IT Resource";

    /**
     * "No Match Found" is a generic value. It differs from the entity-specific values such as "No
     * User Match Found" at the top of this class.
     */
    public static final String STATUS_NO_MATCH                     = "No Match Found";

    public static final String STATUS_PRC_MATCH                    = "Processes Matched";

    public static final String STATUS_MATCH_PROVIDED               = "Match Provided";

    /**
     * This string is close in meaning to STATUS_DATA_NOTVALID and STATUS_INVALIDDATA, but it is a
     * different value. Compare against the exact constant.
     */
    public static final String STATUS_DATA_MISSING                 = "Required Data Missing";

}
