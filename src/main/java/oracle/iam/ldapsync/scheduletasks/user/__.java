package oracle.iam.ldapsync.scheduletasks.user;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Package-private holder of the logger that this package's classes share.
 */
class __ {

	static final Logger LOGGER = SuperLogger.getLogger();
}
