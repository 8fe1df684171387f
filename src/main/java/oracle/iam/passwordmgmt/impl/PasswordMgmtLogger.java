/*
 * Shares one java.util.logging logger for the password management code.
 */
package oracle.iam.passwordmgmt.impl;

import java.util.logging.Logger;

public class PasswordMgmtLogger {
	public static final Logger LOGGER = Logger.getLogger("oracle.iam.passwordmgmt");
}
