package oracle.iam.passwordmgmt.exception;

import oracle.iam.passwordmgmt.vo.PasswordPolicyDescription;
import oracle.iam.passwordmgmt.vo.PasswordPolicyViolationsDescription;

/** A password that breaks rules of its policy: the policy and the broken rules. */
public class InvalidPasswordException extends Exception {
	private final PasswordPolicyDescription policy;
	private final PasswordPolicyViolationsDescription violations;

	public InvalidPasswordException(PasswordPolicyDescription policy, PasswordPolicyViolationsDescription violations) {
		super(violations.getHeaderDisplayValue());
		this.policy = policy;
		this.violations = violations;
	}
}
