package oracle.iam.reconciliation.metrics;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Package-private holder, so every class in this package logs through one shared Logger.
 */
class ReconLog {

	// shared logger for the metrics package
	static final Logger LOGGER = SuperLogger.getLogger();
	
	// a debug boolean just to turn off debug message switch easier
	static final boolean DEBUG = false;
}
