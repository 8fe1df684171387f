package oracle.iam.grc.sod.vo;

import java.util.List;

/** What the SoD engine analyses for one user: the user and the entitlements it would hold. */
public class SoDAnalysisInput {
	private final User user;
	private final List<String> entitlements;

	public SoDAnalysisInput(User user, List<String> entitlements) {
		this.user = user;
		this.entitlements = entitlements;
	}

	public User getUser() {
		return user;
	}

	public List<String> getEntitlements() {
		return entitlements;
	}
}
