package oracle.iam.sso.config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.LDAPCfgProperties;
import oracle.iam.sso.config.props.LDAPUpgradeProperties;

/*
 * This class upgrades the users of the directory: each user under the user
 * search base gets a password expiry date the given number of days from now.
 * Implemented as a singleton.
 */
public class LDAPConfigHandler 
{
	//constants
	private static final String PWD_EXPIRY_DATE = "orclPwdExpirationDate";
	private static final String USER_FILTER = "(objectclass=inetOrgPerson)";
	
	//Class members
	private static LDAPConfigHandler INSTANCE;
	
	//instance members
	private LDAPCfgProperties ldapInfo;
	private LDAPUpgradeProperties upgradeInfo;
	
	/**
	 * Only the first call builds the handler, like the other handlers of the tool.
	 */
	public static LDAPConfigHandler getInstance(LDAPCfgProperties ldapInfo,
										LDAPUpgradeProperties upgradeInfo)
	{
		if (INSTANCE == null)
			INSTANCE = new LDAPConfigHandler(ldapInfo, upgradeInfo);
		return INSTANCE;
	}//end method
	
	private LDAPConfigHandler(LDAPCfgProperties ldapInfo,
							LDAPUpgradeProperties upgradeInfo)
	{
		this.ldapInfo = ldapInfo;
		this.upgradeInfo = upgradeInfo;
	}//end constructor
	
	/*
	 * Sets the password expiry date of every user under the user search base.
	 */
	public void upgradeLDAPUsers() throws NamingException
	{
		int expiryDays = Integer.parseInt(upgradeInfo.getPasswordExpiryPeriod().val());
		Date expiryDate = new Date(System.currentTimeMillis() + expiryDays * 24L * 60 * 60 * 1000);
		SimpleDateFormat ldapDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		ldapDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String expiryVal = ldapDateFormat.format(expiryDate) + "z";
		
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + ldapInfo.getHost().val() + ":" + ldapInfo.getPort().val());
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, ldapInfo.getRootDN().val());
		env.put(Context.SECURITY_CREDENTIALS, ldapInfo.getRootDNPasswd().val());
		MsgLogger.displayMsg("Connecting to " + env.get(Context.PROVIDER_URL));
		DirContext ctx = new InitialDirContext(env);
		try
		{
			String userBase = ldapInfo.getUsrSearchBase().val();
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			controls.setReturningAttributes(new String[0]);
			ModificationItem[] mods = { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					new BasicAttribute(PWD_EXPIRY_DATE, expiryVal)) };
			//read all user DNs before modifying them
			List<String> userDNs = new ArrayList<String>();
			NamingEnumeration<SearchResult> users = ctx.search(userBase, USER_FILTER, controls);
			while (users.hasMore())
			{
				userDNs.add(users.next().getNameInNamespace());
			}//end while
			for (String userDN : userDNs)
			{
				ctx.modifyAttributes(userDN, mods);
				MsgLogger.logInfo("Set " + PWD_EXPIRY_DATE + " of " + userDN + " to " + expiryVal);
			}//end for
			MsgLogger.displayMsg("Password expiry set to " + expiryVal + " for " + userDNs.size() + " users");
		}//end try
		finally
		{
			ctx.close();
		}//end finally
	}//end method
}//end class
