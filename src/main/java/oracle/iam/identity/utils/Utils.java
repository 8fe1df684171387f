package oracle.iam.identity.utils;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;

/** Settings shared by the identity services. */
public class Utils {
	/** An e-mail address: a local part, "@", and a domain of dot-separated labels. */
	private static final String EMAIL_PATTERN = "^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$";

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
