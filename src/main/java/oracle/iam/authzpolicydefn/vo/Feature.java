package oracle.iam.authzpolicydefn.vo;

import java.io.Serializable;

/**
 * The feature of the product that an authorization policy governs, e.g. user management.
 */
public class Feature implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String displayName;

	public Feature(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
}
