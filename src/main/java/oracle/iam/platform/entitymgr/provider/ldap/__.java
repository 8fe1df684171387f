package oracle.iam.platform.entitymgr.provider.ldap;

import java.util.logging.Logger;

/**
 * The logger of the LDAP providers; messages are logged as their keys.
 */
public class __ {

	public static final Logger LOGGER = Logger.getLogger(__.class.getPackage().getName());
}
