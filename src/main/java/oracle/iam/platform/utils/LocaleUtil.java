package oracle.iam.platform.utils;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.platform.Platform;

/**
 * The locales of the server: it runs in its default locale only, so multi-language support is off;
 * its default language is the system property user.language.
 */
public class LocaleUtil {

	public static String getDefaultLocaleCode() {
		return Locale.getDefault().toString();
	}

	public static Set<String> getAvailableLocaleCodes() {
		return Collections.singleton(getDefaultLocaleCode());
	}

	public static boolean isMLSEnabled() throws LocaleOperationException {
		return getAvailableLocaleCodes().size() > 1;
	}

	public static String getDefaultLanguage() throws Exception {
		return Platform.getService(SystemConfigurationService.class).getSystemProperty("user.language").getPtyValue();
	}
}
