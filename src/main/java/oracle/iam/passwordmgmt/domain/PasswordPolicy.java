package oracle.iam.passwordmgmt.domain;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.iam.passwordmgmt.vo.PasswordPolicyDescription;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.passwordmgmt.vo.PasswordPolicyViolationsDescription;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/**
 * A password policy: its rules by name with their limits, as the PWR table holds them: MIN_LENGTH,
 * MAX_LENGTH, MIN_NUMBER, MIN_UPPERCASE, MIN_LOWERCASE, MIN_SPECIALCHAR, DISALLOW_USERID (1 = the
 * login must not be part of the password), PWD_HISTORY (passwords kept in history, none of which may
 * be used again), WARN_DAYS and EXPIRE_DAYS.
 */
public class PasswordPolicy extends PasswordPolicyInfo {
	private static final long serialVersionUID = 1L;
	private static final String[] CLASSES = { "MIN_NUMBER", "0123456789", "MIN_UPPERCASE", "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
			"MIN_LOWERCASE", "abcdefghijklmnopqrstuvwxyz", "MIN_SPECIALCHAR", "!#$%*+-=?@_" };
	private final String name;
	private final Map<String, Integer> rules;

	public PasswordPolicy(String id, String name, Map<String, Integer> rules) {
		super(id, rules.get("WARN_DAYS"), rules.get("EXPIRE_DAYS"));
		this.name = name;
		this.rules = rules;
	}

	public Map<String, Integer> getRules() {
		return rules;
	}

	public boolean containsHistoryRule() {
		return rules.containsKey("PWD_HISTORY");
	}

	public Integer getNumPasswordsInHistory() {
		return rules.get("PWD_HISTORY");
	}

	public PasswordPolicyDescription describe() {
		List<PasswordRuleDescription> all = new ArrayList<PasswordRuleDescription>();
		for (Map.Entry<String, Integer> rule : rules.entrySet())
			all.add(new PasswordRuleDescription(rule.getKey(), rule.getValue()));
		return new PasswordPolicyDescription(name, all);
	}

	/** The rules that a password of a user (login) breaks; inHistory: it is one of the user's last ones. */
	public PasswordPolicyViolationsDescription check(String password, String login, boolean inHistory) {
		List<PasswordRuleDescription> broken = new ArrayList<PasswordRuleDescription>();
		for (Map.Entry<String, Integer> rule : rules.entrySet())
			if (breaks(rule.getKey(), rule.getValue(), password, login, inHistory))
				broken.add(new PasswordRuleDescription(rule.getKey(), rule.getValue()));
		return new PasswordPolicyViolationsDescription(name, broken);
	}

	private static boolean breaks(String rule, int limit, String password, String login, boolean inHistory) {
		switch (rule) {
		case "MIN_LENGTH":
			return password.length() < limit;
		case "MAX_LENGTH":
			return password.length() > limit;
		case "DISALLOW_USERID":
			return limit == 1 && login != null && password.toUpperCase().contains(login.toUpperCase());
		case "PWD_HISTORY":
			return inHistory;
		}
		for (int i = 0; i < CLASSES.length; i += 2)
			if (CLASSES[i].equals(rule)) {
				String alphabet = CLASSES[i + 1];
				boolean special = rule.equals("MIN_SPECIALCHAR");
				return password.chars().filter(c -> special ? !Character.isLetterOrDigit(c) : alphabet.indexOf(c) >= 0).count() < limit;
			}
		return false;
	}

	/** A random password that meets the rules on its text: the characters each class asks for, then letters and digits. */
	public char[] generate(SecureRandom random) {
		List<Character> chars = new ArrayList<Character>();
		for (int i = 0; i < CLASSES.length; i += 2)
			for (int n = rules.getOrDefault(CLASSES[i], 0); n > 0; n--)
				chars.add(CLASSES[i + 1].charAt(random.nextInt(CLASSES[i + 1].length())));
		String fill = CLASSES[1] + CLASSES[3] + CLASSES[5];
		int length = Math.min(Math.max(rules.getOrDefault("MIN_LENGTH", 0), 8), rules.getOrDefault("MAX_LENGTH", Integer.MAX_VALUE));
		while (chars.size() < length)
			chars.add(fill.charAt(random.nextInt(fill.length())));
		Collections.shuffle(chars, random);
		char[] password = new char[chars.size()];
		for (int i = 0; i < password.length; i++)
			password[i] = chars.get(i);
		return password;
	}
}
