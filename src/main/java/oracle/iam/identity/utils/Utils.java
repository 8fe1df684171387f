package oracle.iam.identity.utils;

/** Settings shared by the identity services. */
public class Utils {
	/** An e-mail address: a local part, "@", and a domain of dot-separated labels. */
	private static final String EMAIL_PATTERN = "^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$";

	public static String getEmailValidationPattern() {
		return EMAIL_PATTERN;
	}
}
