package oracle.iam.platform.utils;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/** The locales of the server: it runs in its default locale only. */
public class LocaleUtil {

	public static String getDefaultLocaleCode() {
		return Locale.getDefault().toString();
	}

	public static Set<String> getAvailableLocaleCodes() {
		return Collections.singleton(getDefaultLocaleCode());
	}
}
