/*
 * Opens a new JNDI LDAP context on each getConnection from an environment built once in the
 * constructor, and returnConnection closes that context. Contexts are not shared between calls.
 */
package oracle.iam.platform.entitymgr.provider.ldap;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.vo.ConnectivityException;

/** The directory of the server's LDAP settings (ldap.url, ldap.bindDN, ldap.password): a JNDI context per connection. */
public class LDAPRepository implements Repository {

	private final Hashtable<String, String> env = new Hashtable<String, String>();

	public LDAPRepository(Properties settings) {
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, settings.getProperty("ldap.url"));
		env.put(Context.SECURITY_PRINCIPAL, settings.getProperty("ldap.bindDN"));
		// Hashtable rejects null values, so a missing ldap.url, ldap.bindDN or ldap.password
		// setting makes this constructor throw NullPointerException.
		env.put(Context.SECURITY_CREDENTIALS, settings.getProperty("ldap.password"));
	}

	public Object getConnection() throws ConnectivityException {
		try {
			// Creating the context connects with the stored DN and password, so an unreachable
			// server or wrong credentials surface here as a ConnectivityException.
			return new InitialLdapContext(env, null);
		} catch (NamingException e) {
			throw new ConnectivityException(e);
		}
	}

	public void returnConnection(Object connection, boolean release) throws ConnectivityException {
		// A null connection, as left by a failed getConnection, is ignored, while a failed close
		// is rethrown.
		if (connection == null)
			return;
		try {
			((LdapContext) connection).close();
		} catch (NamingException e) {
			throw new ConnectivityException(e);
		}
	}
}
