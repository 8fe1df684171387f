package oracle.iam.platform.utils;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Holder of the logger shared by the platform's utilities.
 */
public class UtilsLogger {

	public static final Logger LOGGER = SuperLogger.getLogger();
}
