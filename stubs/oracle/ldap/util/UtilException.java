/*
 * Stand-in for the directory vendor's LDAP utility exception: the LDAP result code of a JNDI
 * exception.
 */
package oracle.ldap.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;

public class UtilException extends Exception {
	private static final Pattern CODE = Pattern.compile("\\[LDAP: error code (\\d+)");

	public UtilException(String message) {
		super(message);
	}

	/** The result code in the message of the JDK's LDAP provider ("[LDAP: error code N - ..."); -1 when there is none. */
	public static int getLDAPErrorCode(NamingException e) {
		Matcher m = CODE.matcher(String.valueOf(e.getMessage()));
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}
}
