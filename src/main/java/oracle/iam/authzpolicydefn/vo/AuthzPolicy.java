package oracle.iam.authzpolicydefn.vo;

import java.io.Serializable;

/** An authorization policy, by its name. */
public class AuthzPolicy implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
