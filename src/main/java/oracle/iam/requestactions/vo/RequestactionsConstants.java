/*
 * Holds shared string constants: request model names for provisioning, enabling, disabling and
 * de-provisioning resources, resource status labels, handler stage and state values, a handler
 * name, and keys for challenge questions and answers.
 */
package oracle.iam.requestactions.vo;

public class RequestactionsConstants
{
	/**
	 * Model names are separate strings from the status labels below; for example "Enable
	 * Provisioned Resource" never equals "Enabled".
	 */
	public static final String PROVISION_RESOURCE_MODEL = "Provision Resource";
	public static final String ENABLE_RESOURCE_MODEL = "Enable Provisioned Resource";
	public static final String DISABLE_RESOURCE_MODEL = "Disable Provisioned Resource";
	public static final String DEPROVISION_RESOURCE_MODEL = "De-Provision Resource";
	public static final String SELF_PROVISION_RESOURCE_MODEL = "Self-Request Resource";
	public static final String SELF_DEPROVISION_RESOURCE_MODEL = "Self De-Provision Resource";
	
	public static final String OBJECT_STATUS_PROVISIONED = "Provisioned";
	public static final String OBJECT_STATUS_ENABLED = "Enabled";
	public static final String OBJECT_STATUS_DISABLED = "Disabled";
	public static final String OBJECT_STATUS_REVOKED = "Revoked";
	
	public static final String POST_PROCESS_HANDLER = "POSTPROCESS";
	public static final String HANDLER_STATE_PENDING = "PENDING";
	
	public static final String CHECK_PROVISIONING_STATUS_HANDLER_NAME = "CheckProvisioningStatus";
	
	public static final String ANSWERS = "Answers";
	
	public static final String QUESTIONS = "Questions";
	/**
	 * Unlike its neighbours this key is dotted and upper case, so it cannot stand in for
	 * QUESTIONS.
	 */
	public static final String NO_OF_QUESTIONS = "PCQ.NO_OF_QUES";
	
	public static final String CHALLENGEQA = "Challenge Questions Answers";
	
	
}
