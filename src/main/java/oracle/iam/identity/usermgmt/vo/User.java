package oracle.iam.identity.usermgmt.vo;

import java.util.HashMap;
import java.util.Set;

import oracle.iam.identity.vo.Identity;

public class User implements Identity {
	private static final long serialVersionUID = 1L;
	private final String id;
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	public User(String id) {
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
