package oracle.iam.identity.usermgmt.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserEntityAttributeMapping;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;

/** The user attributes by legacy column code, and by the USR column that the User entity keeps them in. */
public class UserEntityAttributeMappingImpl implements UserEntityAttributeMapping {

	private static final Map<String, String> CODES = new LinkedHashMap<String, String>();
	static {
		CODES.put("Users.Key", "usr_key");
		CODES.put("Users.User ID", "User Login");
		CODES.put("Users.First Name", "First Name");
		CODES.put("Users.Last Name", "Last Name");
		CODES.put("Users.Email", "Email");
		CODES.put("Users.Status", "Status");
		CODES.put("Users.Manager Key", "usr_manager_key");
		CODES.put("Organizations.Key", "act_key");
	}

	/** The code of each attribute; a user-defined field (column USR_UDF_...) is given as attribute to lower-case column. */
	public Map<String, String> getMappingEntityAttrAndColumnCode() {
		HashMap<String, String> codes = new HashMap<String, String>(CODES);
		for (Map.Entry<String, String> e : columns().entrySet())
			if (e.getValue().toUpperCase().startsWith("USR_UDF_"))
				codes.put(e.getKey(), e.getValue().toLowerCase());
		return codes;
	}

	public HashMap<String, String> getBackEndNames() {
		HashMap<String, String> names = new HashMap<String, String>();
		for (Map.Entry<String, String> e : columns().entrySet())
			names.put(e.getValue().toUpperCase(), e.getKey());
		return names;
	}

	private static Map<String, String> columns() {
		try {
			return Platform.getService(EntityManager.class).getEntityMetadata("User").getAttributeMap();
		} catch (NoSuchEntityException e) {
			throw new IllegalStateException(e);
		}
	}
}
