package oracle.iam.identity.utils;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;

public class Utils {
	private static final String EMAIL_PATTERN = "[\\w.%+'-]+@[\\w-]+(\\.[\\w-]+)+";

	/** The pattern that a whole e-mail address must match. */
	public static String getEmailValidationPattern() {
		return EMAIL_PATTERN;
	}

	/** The value of a system property (table PTY); null when it is not set or cannot be read. */
	public static String getSystemProperty(String name) {
		try {
			SystemProperty property = Platform.getService(SystemConfigurationService.class).getSystemProperty(name);
			return property == null ? null : property.getPtyValue();
		} catch (SystemConfigurationServiceException e) {
			return null;
		}
	}
}
