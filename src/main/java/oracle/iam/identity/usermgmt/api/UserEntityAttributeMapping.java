package oracle.iam.identity.usermgmt.api;

import java.util.HashMap;
import java.util.Map;

/** The user attributes by legacy column code, and by database column name. */
public interface UserEntityAttributeMapping {
	Map<String, String> getMappingEntityAttrAndColumnCode();

	HashMap<String, String> getBackEndNames();
}
