/*
 * Serializable bean for one authorization policy: name, description and Feature have setters,
 * while the action and role-key lists are created once with the object and filled through their
 * getters.
 */
package oracle.iam.authzpolicydefn.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An authorization policy: on its feature, the members of its roles (by role key) may take its
 * actions.
 */
public class AuthzPolicy implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Feature feature;
	private final List<String> actions = new ArrayList<String>();
	private final List<String> roleKeys = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Feature getFeature() {
		return feature;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	/**
	 * Returns the field itself, never null and never a copy, so edits through it change this
	 * policy.
	 */
	public List<String> getActions() {
		return actions;
	}

	public List<String> getRoleKeys() {
		return roleKeys;
	}
}
