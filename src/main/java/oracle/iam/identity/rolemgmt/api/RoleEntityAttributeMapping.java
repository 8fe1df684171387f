package oracle.iam.identity.rolemgmt.api;

import java.util.Map;

/** The role attributes by legacy column code. */
public interface RoleEntityAttributeMapping {
	Map<String, String> getMappingEntityAttrAndColumnCode();
}
