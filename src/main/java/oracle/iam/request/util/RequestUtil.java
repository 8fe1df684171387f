package oracle.iam.request.util;

import java.util.Locale;
import java.util.Map;

public class RequestUtil {
	private static final RequestUtil INSTANCE = new RequestUtil();

	public static RequestUtil getInstance() {
		return INSTANCE;
	}

	/** The value of a per-locale map for the default locale: its "base" entry, else the server locale's. */
	public static Object getDefaultMLSValue(Map values) {
		Object value = values.get("base");
		return value != null ? value : values.get(Locale.getDefault().toString());
	}
}
