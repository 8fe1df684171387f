package oracle.iam.grc.sod.vo;

/** A policy that a user's entitlements violate, with its conflicting duties. */
public class Violation {
	private final Policy policy;
	private final Duty[] dutyList;

	public Violation(Policy policy, Duty[] dutyList) {
		this.policy = policy;
		this.dutyList = dutyList;
	}

	public Policy getPolicy() {
		return policy;
	}

	public Duty[] getDutyList() {
		return dutyList;
	}
}
