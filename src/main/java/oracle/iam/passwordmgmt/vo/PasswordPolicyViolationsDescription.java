package oracle.iam.passwordmgmt.vo;

import java.util.List;

import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/** A policy's name and the rules that a password breaks. */
public class PasswordPolicyViolationsDescription extends PasswordPolicyDescription {
	private static final long serialVersionUID = 1L;

	public PasswordPolicyViolationsDescription(String header, List<PasswordRuleDescription> brokenRules) {
		super(header, brokenRules);
	}
}
