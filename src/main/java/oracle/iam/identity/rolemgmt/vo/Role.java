package oracle.iam.identity.rolemgmt.vo;

import java.util.HashMap;
import java.util.Set;

import oracle.iam.identity.vo.Identity;

public class Role implements Identity {
	private static final long serialVersionUID = 1L;
	private final String id;
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	public Role(String id) {
		this.id = id;
	}

	/** A new role with these attributes; the key is given when it is created. */
	public Role(HashMap<String, Object> attributes) {
		this((String) null);
		this.attributes.putAll(attributes);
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

	public String toString() {
		return "Role " + id + " " + attributes;
	}
}
