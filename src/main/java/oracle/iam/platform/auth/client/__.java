package oracle.iam.platform.auth.client;

import java.util.logging.Logger;

/**
 * The logger of the package's client tools; messages are logged as their keys.
 */
public class __ {

	public static final Logger LOGGER = Logger.getLogger(__.class.getPackage().getName());
}
