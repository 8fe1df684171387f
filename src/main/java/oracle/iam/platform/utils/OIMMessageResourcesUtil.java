package oracle.iam.platform.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the resource bundles on the class path. The program ships no message texts, so a
 * lookup finds only what a deployment adds.
 */
public class OIMMessageResourcesUtil {

	/** The bundles that the selector "*" stands for. */
	private static final String[] BUNDLES = { "xlWebAdmin" };

	/** The message of the key in the bundle; MissingResourceException when either is absent. */
	public static String getMessage(Locale locale, String bundleName, String key) {
		return ResourceBundle.getBundle(bundleName, locale).getString(key);
	}

	/** Key to message, from the first bundle that holds the key; the selector names one bundle or "*". */
	public static HashMap getResult(Locale locale, String key, String bundleSelector) {
		HashMap<String, String> result = new HashMap<String, String>();
		for (String bundle : "*".equals(bundleSelector) ? BUNDLES : new String[] { bundleSelector }) {
			try {
				result.put(key, getMessage(locale, bundle, key));
				break;
			} catch (MissingResourceException e) {
			}
		}
		return result;
	}
}
