/*
 * Carries a policy's header and its rule descriptions, and fills in the rules' display texts for a
 * locale on request.
 */
package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/** A policy's name and rules. */
public class PasswordPolicyDescription implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String header;
	private final List<PasswordRuleDescription> rules;

	public PasswordPolicyDescription(String header, List<PasswordRuleDescription> rules) {
		this.header = header;
		this.rules = rules;
	}

	/**
	 * Each rule's display value stays null until this runs; the locale is passed on to every rule.
	 */
	public void localize(Locale locale) {
		for (PasswordRuleDescription rule : rules)
			rule.localize(locale);
	}

	public String getHeaderDisplayValue() {
		return header;
	}

	public List<PasswordRuleDescription> getPasswordRulesDescription() {
		return rules;
	}
}
