/*
 * Bundles a policy description, the rules a password breaks and the policy's info as the outcome
 * of one validation.
 */
package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;

public class ValidationResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private final PasswordPolicyDescription policy;
	private final PasswordPolicyViolationsDescription violations;
	private final PasswordPolicyInfo policyInfo;

	public ValidationResult(PasswordPolicyDescription policy, PasswordPolicyViolationsDescription violations, PasswordPolicyInfo policyInfo) {
		this.policy = policy;
		this.violations = violations;
		this.policyInfo = policyInfo;
	}

	/**
	 * Valid exactly when the violation list is empty; a null violations object or list makes this
	 * throw NullPointerException.
	 */
	public boolean isPasswordValid() {
		return violations.getPasswordRulesDescription().isEmpty();
	}

	public PasswordPolicyDescription getPasswordPolicyDescription() {
		return policy;
	}

	public PasswordPolicyViolationsDescription getPolicyViolationsDescription() {
		return violations;
	}

	public PasswordPolicyInfo getPasswordPolicyInfo() {
		return policyInfo;
	}
}
