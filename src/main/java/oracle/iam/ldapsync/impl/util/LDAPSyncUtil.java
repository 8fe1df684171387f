package oracle.iam.ldapsync.impl.util;

import oracle.iam.reconciliation.utils.Sys;

/**
 * Helpers of the LDAP synchronisation tasks.
 */
public class LDAPSyncUtil {

	/** The server's default locale code, e.g. en_US. */
	public static String getDefautLocale() {
		return Sys.getDefaultLocale().toString();
	}

	public static String getPrintableStackTrace(Exception e) {
		return Sys.getExceptionTrace(e);
	}
}
