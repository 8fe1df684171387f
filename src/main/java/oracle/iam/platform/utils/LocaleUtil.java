package oracle.iam.platform.utils;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.platform.Platform;

/**
 * The server's locales, from its system properties: the default language (user.language) and the
 * enabled locale codes (XL.AvailableLocales, comma separated). Multi-language support is on when
 * more than one locale is enabled.
 */
public class LocaleUtil {

	public static boolean isMLSEnabled() throws LocaleOperationException {
		try {
			return getAvailableLocaleCodes().size() > 1;
		} catch (Exception e) {
			throw new LocaleOperationException(e);
		}
	}

	public static String getDefaultLanguage() throws Exception {
		return Platform.getService(SystemConfigurationService.class).getSystemProperty("user.language").getPtyValue();
	}

	public static Set<String> getAvailableLocaleCodes() throws Exception {
		Set<String> codes = new LinkedHashSet<String>();
		for (String code : Platform.getService(SystemConfigurationService.class).getSystemProperty("XL.AvailableLocales").getPtyValue().split(","))
			codes.add(code.trim());
		return codes;
	}
}
