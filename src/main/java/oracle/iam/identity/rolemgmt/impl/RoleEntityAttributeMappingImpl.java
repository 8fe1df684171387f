/*
 * Maps the two legacy Groups column codes to the role attribute names Role Key and Role Name,
 * building a new map on each call.
 */
package oracle.iam.identity.rolemgmt.impl;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.identity.rolemgmt.api.RoleEntityAttributeMapping;

/** The role attributes by legacy column code. */
public class RoleEntityAttributeMappingImpl implements RoleEntityAttributeMapping {

	public Map<String, String> getMappingEntityAttrAndColumnCode() {
		Map<String, String> codes = new HashMap<String, String>();
		codes.put("Groups.Key", "Role Key");
		codes.put("Groups.Group Name", "Role Name");
		return codes;
	}
}
