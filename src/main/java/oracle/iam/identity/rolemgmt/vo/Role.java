package oracle.iam.identity.rolemgmt.vo;

import java.util.HashMap;

import oracle.iam.identity.vo.IdentityRecord;

public class Role extends IdentityRecord {
	private static final long serialVersionUID = 1L;

	public Role(String id) {
		super(id);
	}

	/** A new role with these attributes; the key is given when it is created. */
	public Role(HashMap<String, Object> attributes) {
		this((String) null);
		getAttributes().putAll(attributes);
	}

	public String toString() {
		return "Role " + getEntityId() + " " + getAttributes();
	}
}
