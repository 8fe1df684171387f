package oracle.iam.callbacks.common;

import java.util.logging.Logger;

/** The logger of the callbacks; messages are logged as their keys. */
public class CallbackLogger {

	public static final Logger LOGGER = Logger.getLogger(CallbackLogger.class.getPackage().getName());
}
