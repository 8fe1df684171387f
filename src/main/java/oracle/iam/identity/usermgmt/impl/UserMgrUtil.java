package oracle.iam.identity.usermgmt.impl;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.LocaleOperationException;

public class UserMgrUtil {

	/** True when no user has the value for the attribute. */
	public static boolean checkUniqueAttrValue(String attrName, String value) {
		return Platform.getService(UserManager.class).search(new SearchCriteria(attrName, value, SearchCriteria.Operator.EQUAL), null, null).isEmpty();
	}

	/**
	 * The display name by locale, under "base" for the default: a given display name (a map of them,
	 * or one text) or else the first, middle and last names joined.
	 */
	public static Map<String, String> generateDisplayNameMap(Map<String, Object> names) throws LocaleOperationException {
		HashMap<String, String> map = new HashMap<String, String>();
		Object given = names.get("Display Name");
		if (given instanceof Map)
			map.putAll((Map<String, String>) given);
		else if (given != null)
			map.put("base", given.toString());
		if (map.get("base") == null || map.get("base").trim().isEmpty()) {
			StringBuilder name = new StringBuilder();
			for (String part : new String[] { "First Name", "Middle Name", "Last Name" })
				if (names.get(part) != null && !names.get(part).toString().isEmpty())
					name.append(name.length() == 0 ? "" : " ").append(names.get(part));
			if (name.length() == 0)
				throw new LocaleOperationException("Display Name");
			map.put("base", name.toString());
		}
		return map;
	}
}
