package oracle.iam.identity.vo;

import java.util.HashMap;
import java.util.Set;

/** An identity held as its id and a map of its attributes: what a user and a role are made of. */
public abstract class IdentityRecord implements Identity {
	private static final long serialVersionUID = 1L;
	private final String id;
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	protected IdentityRecord(String id) {
		this.id = id;
	}

	public String getEntityId() {
		return id;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	public Set<String> getAttributeNames() {
		return attributes.keySet();
	}
}
