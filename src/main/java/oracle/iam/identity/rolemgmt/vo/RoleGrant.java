package oracle.iam.identity.rolemgmt.vo;

import java.util.HashMap;

import oracle.iam.identity.vo.Relationship;

/** A user's membership in a role: role key, user key. */
public class RoleGrant extends Relationship {
	private static final long serialVersionUID = 1L;

	public RoleGrant(String key1, String key2, HashMap<String, Object> attributes) {
		super(key1, key2, attributes);
	}
}
