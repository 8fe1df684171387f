package oracle.iam.requestactions.eventhandlers;

import java.util.logging.Logger;

/**
 * The logger of the package's event handlers; messages are logged as their keys.
 */
class __ {

	static final Logger LOGGER = Logger.getLogger(__.class.getPackage().getName());
}
