package oracle.iam.callbacks.vo;

import java.util.List;
import java.util.Set;

/** A policy that applies to an event: its callbacks for the step and what its messages carry. */
public class ApplicableCallbacks {
	private final String policyName;
	private final List<CallbackType> asyncCallbacks;
	private final boolean callbackOnly;
	private final String targetIDAttributeName;
	private final String roleIDAttributeName;
	private final Set<String> invokeOnChange;

	public ApplicableCallbacks(String policyName, List<CallbackType> asyncCallbacks, boolean callbackOnly, String targetIDAttributeName,
			String roleIDAttributeName, Set<String> invokeOnChange) {
		this.policyName = policyName;
		this.asyncCallbacks = asyncCallbacks;
		this.callbackOnly = callbackOnly;
		this.targetIDAttributeName = targetIDAttributeName;
		this.roleIDAttributeName = roleIDAttributeName;
		this.invokeOnChange = invokeOnChange;
	}

	public String getPolicyName() {
		return policyName;
	}

	public List<CallbackType> getAsyncCallbacks() {
		return asyncCallbacks;
	}

	public boolean isCallbackOnly() {
		return callbackOnly;
	}

	public String getTargetIDAttributeName() {
		return targetIDAttributeName;
	}

	public String getRoleIDAttributeName() {
		return roleIDAttributeName;
	}

	/** The attribute names, in upper case, whose change makes a modify apply; empty: any. */
	public Set<String> getInvokeOnChange() {
		return invokeOnChange;
	}
}
