/*
 * Stand-in for the directory vendor's LDAP utility class: DN normalization only, over the JDK's
 * LdapName.
 */
package oracle.ldap.util;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class Util {

	/** The canonical form of a DN: lower case, no blanks around separators, values escaped alike; null for null. */
	public static String normalizeDN(String dn) throws UtilException {
		if (dn == null)
			return null;
		try {
			StringBuilder out = new StringBuilder();
			LdapName name = new LdapName(dn);
			for (int i = name.size() - 1; i >= 0; i--) {
				Rdn rdn = name.getRdn(i);
				if (out.length() > 0)
					out.append(',');
				out.append(rdn.getType().toLowerCase()).append('=')
						.append(Rdn.escapeValue(rdn.getValue() instanceof String ? ((String) rdn.getValue()).toLowerCase() : rdn.getValue()));
			}
			return out.toString();
		} catch (InvalidNameException e) {
			throw new UtilException(e.getMessage());
		}
	}
}
