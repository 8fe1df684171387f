package oracle.iam.identity.rolemgmt.vo;

import java.util.HashMap;

import oracle.iam.identity.vo.Relationship;

/** A parent-child link between roles: parent key, child key. */
public class RoleRelationship extends Relationship {
	private static final long serialVersionUID = 1L;

	public RoleRelationship(String key1, String key2, HashMap<String, Object> attributes) {
		super(key1, key2, attributes);
	}
}
