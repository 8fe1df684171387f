package oracle.iam.identity.usermgmt.utils;

import java.util.logging.Logger;

/**
 * The logger of the package; messages are logged as their keys.
 */
public class __ {

	public static final Logger LOGGER = Logger.getLogger(__.class.getPackage().getName());
}
