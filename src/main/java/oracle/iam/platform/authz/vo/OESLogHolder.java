package oracle.iam.platform.authz.vo;

import java.util.logging.Logger;

/**
 * The logger of the entitlement-server helpers; messages are logged as their keys.
 */
class OESLogHolder {

	static final Logger LOGGER = Logger.getLogger(OESLogHolder.class.getPackage().getName());
}
