package oracle.iam.identity.rolemgmt.utils;

import java.util.logging.Logger;

/** The logger of the role manager; messages are logged as their keys. */
public class LoggerHolder {

	public static final Logger LOGGER = Logger.getLogger(LoggerHolder.class.getPackage().getName());
}
