package oracle.iam.callbacks.vo;

/** The callback configuration at run time: the steps of an orchestration at which callbacks run. */
public class CallbackConfiguration {

	public enum ProvisioningStep {
		POST_PROCESS
	}
}
