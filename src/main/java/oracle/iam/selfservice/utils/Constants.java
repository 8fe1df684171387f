/*
 * Holds shared string constants and two enums: attribute names with spaces and dots, '@'-prefixed
 * placeholder tokens, an '=' separator, a back-URL parameter name, a request-status enum with
 * display labels, and a plain enum of error codes.
 */
package oracle.iam.selfservice.utils;

public class Constants {
	/**
	 * These are literal strings whose spaces and dots are part of the value, so any comparison
	 * against them must match exactly.
	 */
	public static final String REQUEST_ENTITY = "REQUEST";
	public static final String RESOURCE_KEY = "Objects.Key";
	public static final String PROCESS_INSTANCE_KEY = "Process Instance.Key";
	public static final String USER_OBJECT_INSTANCE_FOR_USER_KEY = "Users-Object Instance For User.Key";
	public static final String RESOURCE_STATUS = "Objects.Object Status.Status";
	public static final String OBJECT_INSTANCE_FOR_ORG_KEY = "Object Instance.Key";
	public static final String RESOURCE_NAME = "Objects.Name";
	public static final String PROCESS_INSTANCE_TASK_ARCHIVED = "Process Instance.Tasks Archived";
	
	/**
	 * Each placeholder token begins with '@'. The separator constant below is the single character
	 * "=".
	 */
	public static final String REPLACE_BY_USER_KEY_VAL = "@userKey";
	public static final String REPLACE_BY_RESOURCE_KEY_VAL = "@resourceKey";
	public static final String REPLACE_BY_PROCESS_INSTANCE_KEY_VAL = "@processInstanceKey";
	public static final String REPLACE_BY_OBJECT_INSTANCE_FOR_USER_KEY_VAL = "@objectInstanceForUserKey";
	public static final String REPLACE_BY_RESOURCE_NAME_VAL = "@resourceName";
	public static final String REPLACE_BY_TASK_ARCHIVED_VAL = "@tasksArchived";
	public static final String PARAM_NAME_VAL_SEPERATOR = "=";
	public static final String BACK_URL = "backUrl";
	
	/**
	 * Declaration order fixes ordinal(), and it differs from the order of the switch cases below,
	 * where REQUEST_APPROVAL_REJECTED and OPERATION_APPROVAL_REJECTED trade places. Reordering the
	 * constants changes their ordinals but not their labels.
	 */
	public static enum TrackRequestStatus{
		REQUEST_CREATED, OPERATION_INITIATED, OBTAINING_REQUEST_APPROVAL, OBTAINING_OPERATION_APPROVAL, REQUEST_FAILED, REQUEST_COMPLETED, 
		REQUEST_APPROVAL_APPROVED, TEMPLATE_APPROVAL_APPROVED, OPERATION_APPROVAL_APPROVED, 
		TEMPLATE_APPROVAL_REJECTED, OPERATION_APPROVAL_REJECTED, REQUEST_APPROVAL_REJECTED, REQUEST_WITHDRAWN, REQUEST_CLOSED, 
		REQUEST_PARTIALLY_FAILED, REQUEST_AWAITING_COMPLETION, REQUEST_INITIALIZED;
		
		/**
		 * Maps each constant to its label case by case rather than deriving it from name(); for
		 * example, OBTAINING_REQUEST_APPROVAL gives "Obtaining Request Approval". All 17 constants
		 * have a case, so the empty-string default is reached only if a constant is added without
		 * one.
		 */
		public String getValue(){
			switch (this){
			case REQUEST_CREATED:
				return "Request Created";
			case OPERATION_INITIATED:
				return "Operation Initiated";
			case OBTAINING_REQUEST_APPROVAL:
				return "Obtaining Request Approval";
			case OBTAINING_OPERATION_APPROVAL:
				return "Obtaining Operation Approval";
			case REQUEST_FAILED:
				return "Request Failed";
			case REQUEST_COMPLETED:
				return "Request Completed";
			case REQUEST_APPROVAL_APPROVED:
				return "Request Approval Approved";
			case TEMPLATE_APPROVAL_APPROVED:
				return "Template Approval Approved";
			case OPERATION_APPROVAL_APPROVED:
				return "Operation Approval Approved";
			case TEMPLATE_APPROVAL_REJECTED:
				return "Template Approval Rejected";
			case REQUEST_APPROVAL_REJECTED:
				return "Request Approval Rejected";
			case OPERATION_APPROVAL_REJECTED:
				return "Operation Approval Rejected";
			case REQUEST_WITHDRAWN:
				return "Request Withdrawn";
			case REQUEST_CLOSED:
				return "Request Closed";
			case REQUEST_PARTIALLY_FAILED:
				return "Request Partially Failed";
			case REQUEST_AWAITING_COMPLETION:
				return "Request Awaiting Completion";
			case REQUEST_INITIALIZED:
				return "Request Initialized";
			default:
				return "";
			}
		}
	}
	
	/**
	 * Carries no fields or labels, so each code's only text is its name(), spelled as declared,
	 * e.g. "PASSWORD_RESET_ATTEMPTS_EXCEDED".
	 */
	public enum ErrorCodes {
		USER_ACCOUNT_DISABLED,
		USER_ACCOUNT_INVALID,
		QUESTIONS_NOT_DEFINED,
		PASSWORD_INCORRECT,
		USER_ALREADY_LOGGED_IN,
		PASSWORD_POLICY_FAILURE,
		PASSWORD_MISMATCH,
		NOT_ENOUGH_QUES_DEFINED,
		CHALLENGE_QUESTIONS_NOT_SET,
		USER_QUES_NOT_DEFINED,
		NUMBER_OF_MISMATCH_QUESTIONS,
		PASSWORD_RESET_ATTEMPTS_EXCEDED
	}
}
