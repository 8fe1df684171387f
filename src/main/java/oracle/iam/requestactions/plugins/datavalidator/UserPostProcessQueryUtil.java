package oracle.iam.requestactions.plugins.datavalidator;

import java.util.HashMap;
import java.util.Map;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcDataBase;

/** The database of the user data validators and their queries by name. */
class UserPostProcessQueryUtil {
	private static final Map<String, String> QUERIES = new HashMap<String, String>();
	static {
		QUERIES.put("GET_POLICY_ALLOW_BLANK", "SELECT PWR_ALLOW_BLANK FROM PWR WHERE PWR_KEY = ?");
	}

	static tcDataProvider getDatabase() {
		return new tcDataBase(null, null);
	}

	static String getQuery(String name) {
		return QUERIES.get(name);
	}
}
