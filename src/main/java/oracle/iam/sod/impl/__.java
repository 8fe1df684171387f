package oracle.iam.sod.impl;

import java.util.logging.Logger;

/**
 * The logger of the SoD check; messages are logged as their keys.
 */
public class __ {

	public static final Logger LOGGER = Logger.getLogger(__.class.getPackage().getName());
}
