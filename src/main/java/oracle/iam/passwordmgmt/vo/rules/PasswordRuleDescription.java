package oracle.iam.passwordmgmt.vo.rules;

import java.io.Serializable;
import java.util.Locale;

import com.selmedor.xl.util.logging.LoggerMessages;

/** A rule of a policy, by its name and limit; its display value is the message of the rule. */
public class PasswordRuleDescription implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String rule;
	private final Integer limit;
	private String displayValue;

	public PasswordRuleDescription(String rule, Integer limit) {
		this.rule = rule;
		this.limit = limit;
	}

	public void localize(Locale locale) {
		displayValue = LoggerMessages.getMessage(rule, String.valueOf(limit));
	}

	public String getDisplayValue() {
		return displayValue;
	}
}
