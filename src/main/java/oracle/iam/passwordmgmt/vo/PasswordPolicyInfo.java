package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;

/** A policy's id and the days after a password change until the warning and the expiry. */
public class PasswordPolicyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String id;
	private final Integer warnAfterDays;
	private final Integer expiresAfterDays;

	public PasswordPolicyInfo(String id, Integer warnAfterDays, Integer expiresAfterDays) {
		this.id = id;
		this.warnAfterDays = warnAfterDays;
		this.expiresAfterDays = expiresAfterDays;
	}

	public String getId() {
		return id;
	}

	public Integer getPasswordWarningAfterInDays() {
		return warnAfterDays;
	}

	public Integer getPasswordExpiresAfterInDays() {
		return expiresAfterDays;
	}
}
