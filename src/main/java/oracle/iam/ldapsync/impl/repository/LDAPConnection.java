package oracle.iam.ldapsync.impl.repository;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;

/**
 * A connection to the directory of an IT resource, whose parameters are url, principal and
 * credentials.
 */
public class LDAPConnection {

	private final Properties parameters;

	public LDAPConnection(Properties parameters) {
		this.parameters = parameters;
	}

	/** A new LDAP context, bound as the principal. */
	public Object getContext() throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, parameters.getProperty("url"));
		env.put(Context.SECURITY_PRINCIPAL, parameters.getProperty("principal"));
		env.put(Context.SECURITY_CREDENTIALS, parameters.getProperty("credentials"));
		return new InitialLdapContext(env, null);
	}
}
