package oracle.iam.sso.config;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.LDAPCfgProperties;
import oracle.iam.sso.config.props.WeblogicCfgProperties;

/**
 * Methods in this class are used to configure the WLS server. All <br>
 * the provider configurations are done using this MBeanConfigHandlerClass.<br>
 * As part of the initialization process, a {@link WeblogicCfgProperties} <br>
 * object is to be passed and the <code>initializeServerConnection</code> <br>
 * method is called to establish a connection to the WLS server whose details <br>
 * are saved in the object. After the whole process is done, the <br>
 * <code>closeServerConnection</code> is to be called.
 */
public class MBeanConfigHandler {

    /**
     * These five names must match the realm's provider names exactly for lookups, and ignoring
     * case in isProviderExplicitlyConfigured. reorderAuthenticators also builds ObjectNames from
     * them.
     */
    private static final String OAM_ID_ASSERTER_NAME = "OAMIDAsserter";

    private static final String OID_AUTHN_NAME = "OIDAuthenticator";

    private static final String OIM_SIGN_AUTHN_NAME = "OIMSignatureAuthenticator";

    private static final String OIM_AUTHN_NAME = "OIMAuthenticationProvider";

    private static final String DEFAULT_AUTHN_NAME = "DefaultAuthenticator";

    /*
     * Info related to wls instance where the mbean related config will be done
     */
    private WeblogicCfgProperties wlsInfo;
    /*
     * Connection to the edit mbean server of the domain
     */
    private MBeanServerConnection connection = null;

    /**
     * Set by initializeServerConnection and cleared by closeServerConnection. Every other public
     * method needs connection and defaultRealm to be set first.
     */
    private JMXConnector connector = null;

    /**
     * The edit service's ConfigurationManager. save, activate and undo all go through it, so it
     * must come from the connection that started the edit session.
     */
    private ObjectName cfgMgr;

    private ObjectName securityCfg;

    private ObjectName defaultRealm;

    public MBeanConfigHandler(WeblogicCfgProperties wlsInfo) {
        this.wlsInfo = wlsInfo;
    }

    /**
     * Must be the first call: it opens the connection, takes the edit lock and resolves the
     * default realm. A non-numeric port raises NumberFormatException from getJMXConnector outside
     * the try block, so that error is not wrapped.
     */
    public void initializeServerConnection() {
        MsgLogger.displayMsg("Connecting to t3://" + wlsInfo.getWlsHost().val() + ":" + wlsInfo.getWlsPort().val());
        connector = getJMXConnector();
        try {
            connection = connector.getMBeanServerConnection();
            MsgLogger.displayMsg("Connection to domain runtime mbean server established");
            ObjectName service = new ObjectName(
                    "com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean");
            cfgMgr = (ObjectName) connection.getAttribute(service, "ConfigurationManager");
            ObjectName domainCfg = (ObjectName) connection.getAttribute(service, "DomainConfiguration");
            MsgLogger.displayMsg("Starting edit session");
            // startEdit takes a wait time and an edit timeout in milliseconds: wait up to 60
            // seconds for the lock, and let the session lapse after 120 seconds without
            // activation.
            ObjectName editSession = (ObjectName) connection.invoke(cfgMgr, "startEdit", new Object[] {
                new Integer(60000), new Integer(120000)
            }, new String[] {
                    "java.lang.Integer", "java.lang.Integer"
            });
            // A null result is treated as another session holding the lock. The exception thrown
            // here is caught below and rethrown with its message.
            if (editSession == null) {
                throw new IllegalStateException("Lock cannot obtained. Server is already in an edit session");
            }
            else {
                MsgLogger.displayMsg("Edit session started");
                // The realm is read through the edit tree's DomainConfiguration, so providers
                // created later belong to this edit session.
                securityCfg = (ObjectName) connection.getAttribute(domainCfg, "SecurityConfiguration");
                defaultRealm = (ObjectName) connection.getAttribute(securityCfg, "DefaultRealm");
                MsgLogger.displayMsg("Connected to security realm.");
                return;
            }
        }
        catch (Exception e) {
            // Every failure here, including the lock failure above, surfaces as
            // IllegalStateException carrying only the cause's message. The cause itself is only
            // logged.
            MsgLogger.logError("Error connecting to mbean server", e);
            throw new IllegalStateException("Error connecting to domain mbean server -" + e.getMessage());
        }
    }

    /**
     * Validates the state of the weblogic server in terms of authenticators
     * configured. The OIM and default authenticators must be present in the
     * realm, and the authenticators configured by this tool (OAM identity
     * asserter, OID, OIM signature) must not all be present already.
     **/
    public void validateAuthnConfiguration() {
        // Two rules apply. OIMAuthenticationProvider and DefaultAuthenticator must both exist, and
        // the three providers this tool creates must not all exist already. If only some of the
        // three exist, validation passes.
        MsgLogger.displayMsg("Validating provider configuration");
        String[] desiredAuthnProviders = {
                OIM_AUTHN_NAME, DEFAULT_AUTHN_NAME
        };
        // True means at least one of the two required providers is missing.
        if (isAuthenticatorsPresentInRealm(desiredAuthnProviders)) {
            MsgLogger
                    .displayMsg("Authentication providers are in unstable state. "
                            + "Please configure the authenticators manually");
            throw new IllegalStateException("Necessary authn providers not found "
                    + Arrays.toString(desiredAuthnProviders));
        }
        else {
            MsgLogger.displayMsg("Validated desired authentication providers");
            String[] configurableAuthns = {
                    OAM_ID_ASSERTER_NAME, OID_AUTHN_NAME, OIM_SIGN_AUTHN_NAME
            };
            // False means none of the three is missing, that is, all three are already configured.
            if (!isAuthenticatorsPresentInRealm(configurableAuthns)) {
                MsgLogger.logError("Desired authenticators already present. " + Arrays.toString(configurableAuthns));
                throw new IllegalStateException("Authentication providers to be configured already present.");
            }
            else {
                MsgLogger.displayMsg("Validated authentication provider state successfuly.");
            }
        }
    }

    /**
     * Looks up each of the specified authenticators in the realm.
     * 
     * @param authnProviderNames
     *            Names of the authenticators to look up in the realm
     * @return true if any of the specified authenticators is not found in the
     *         realm, else false
     */
    private boolean isAuthenticatorsPresentInRealm(String[] authnProviderNames) {
        // The result is true when at least one name is missing from the realm. An empty array
        // gives false.
        boolean authenticatorsPresent = false;
        try {
            // The loop does not stop at the first missing provider, so every name is logged as
            // found or not found.
            for (String authnProviderName : authnProviderNames) {
                /*
                 * The lookup returns null when the provider is not in the
                 * realm.
                 */
                boolean authnPresent = connection.invoke(defaultRealm, "lookupAuthenticationProvider",
                        new String[] {
                            authnProviderName
                        }, new String[] {
                            "java.lang.String"
                        }) == null;
                // authnPresent is true when the lookup returned null.
                if (authnPresent) {
                    /* Indicates the provider specified not found in the realm */
                    authenticatorsPresent = true;
                    MsgLogger.logInfo(authnProviderName + " not found");
                }
                else {
                    MsgLogger.logInfo(authnProviderName + " found");
                }
            }
            return authenticatorsPresent;
        }
        catch (Exception e) {
            // Any lookup failure ends validation, and only the cause's message is shown.
            MsgLogger.displayMsg("Error reading authenticator configuration " + e.getMessage());
            throw new IllegalStateException("Error reading authenticator configuration");
        }
    }

    /**
     * Creates the authenticators to do the client certificate based login for
     * OIM.
     */
    public void createAuthenticatorsReqdForSSO() {
        /* Create OAMIDASSERTER */
        String oamIdAsserterClassName = "oracle.security.wls.oam.providers.asserter.OAMIdentityAsserter";
        // Created in this order within the open edit session. If one creation throws, the
        // providers created before it stay pending until rollbackChanges or saveChanges.
        createAuthnProvider(OAM_ID_ASSERTER_NAME, oamIdAsserterClassName);
        /* Create OID authenticator */
        String oidAuthnProviderClassName = "weblogic.security.providers.authentication.OracleInternetDirectoryAuthenticator";
        createAuthnProvider(OID_AUTHN_NAME, oidAuthnProviderClassName);
        /* Create OIM autheniticator */
        String oimSignProviderClassName = "oracle.iam.platform.auth.providers.wls.OIMSignatureAuthenticator";
        createAuthnProvider(OIM_SIGN_AUTHN_NAME, oimSignProviderClassName);

    }

    /**
     * Creates the authentication provider specified by the names and class
     * specified.
     * 
     * @param providerName
     *            Name of the authentication provider to be created
     * @param providerClassName
     *            Implementation java class to be used for the authentication
     *            provider specified
     */
    private void createAuthnProvider(String providerName, String providerClassName) {
        try {
            // The returned ObjectName is not used; later steps look the provider up by name
            // instead.
            ObjectName oimAuthProviderMbean = (ObjectName) connection.invoke(defaultRealm,
                    "createAuthenticationProvider", new String[] {
                            providerName, providerClassName
                    }, new String[] {
                            "java.lang.String", "java.lang.String"
                    });
            MsgLogger.displayMsg("Created " + providerName + " successfuly");
        }
        catch (Exception e) {
            MsgLogger.logError("Error while creating " + providerName + "-", e);
            throw new IllegalStateException("Error while creating authentication provider", e);
        }
    }

    /**
     * Saves all the changes done within the mbean session and activates it.
     * This should be last of the configuration done.
     */
    public void saveChanges() {

        // save must run before activate. activate applies the saved changes to the domain and ends
        // the edit session, waiting at most 120000 ms.
        try {
            MsgLogger.displayMsg("Saving the transaction");
            connection.invoke(cfgMgr, "save", null, null);
            MsgLogger.displayMsg("Transaction saved");
            MsgLogger.displayMsg("Activating the changes");
            ObjectName task = (ObjectName) connection.invoke(cfgMgr, "activate", new Object[] {
                new Long(120000L)
            }, new String[] {
                "java.lang.Long"
            });
            MsgLogger.displayMsg("Changes Activated. Edit session ended.");
        }
        catch (Exception e) {
            MsgLogger.logError("Error while saving changes ", e);
            throw new IllegalStateException("Error while saving changes", e);
        }
    }

    /**
     * To be called when error occurs ans the transaction and lock should be
     * released.
     */
    public void rollbackChanges() {
        try {
            MsgLogger.displayMsg("Rolling back the transaction");
            // undo discards changes made in the current edit session that have not been saved.
            connection.invoke(cfgMgr, "undo", null, null);
            // cancelEdit ends the edit session and releases the edit lock.
            connection.invoke(cfgMgr, "cancelEdit", null, null);
            MsgLogger.displayMsg("Transaction rolled back");
        }
        catch (Exception e) {
            /*
             * Since roll back is done on the error condition, ignoring the
             * errors that might occur when releasing the lock from wls server
             */
            MsgLogger.logError("Error while rollback ", e);
        }

    }

    /**
     * Closes the JMX connection to the mbean server.
     */
    public void closeServerConnection() {
        try {
            // initializeServerConnection must have run first, since connector is dereferenced
            // here.
            connector.close();
            MsgLogger.displayMsg("Connection closed sucessfully");
        }
        catch (IOException e) {
            /*
             * Usually occurs if the connection is already closed.
             */
            MsgLogger.logError("Error closing connection. It might already be closed");
        }
        // Cleared even when close fails, so any further use of this handler needs a new
        // initializeServerConnection.
        connection = null;
        connector = null;

    }

    /**
     * Creates and returns a JMX connector to the server specified. The
     * following constants specified in this method might be taken from
     * configuration
     * 
     * @return Connector to the mbean server
     */
    private JMXConnector getJMXConnector() {
        // Throws NumberFormatException for a non-numeric port; it is not caught here.
        Integer portInteger = Integer.valueOf(wlsInfo.getWlsPort().val());
        int port = portInteger.intValue();
        String jndiroot = "/jndi/";
        String mserver = "weblogic.management.mbeanservers.edit";
        String protocol = "t3";
        JMXServiceURL serviceURL;
        try {
            serviceURL = new JMXServiceURL(protocol, wlsInfo.getWlsHost().val(), port, jndiroot + mserver);
        }
        catch (MalformedURLException e) {
            MsgLogger.logError("Error constructing mbean connection URL", e);
            throw new IllegalStateException("Error constructing service url");
        }
        // The first two keys are the standard JNDI principal and credentials keys. The third lets
        // JMXConnectorFactory find the t3 provider in the weblogic.management.remote package.
        Hashtable<String, String> connectionParams = new Hashtable<String, String>();
        connectionParams.put("java.naming.security.principal", wlsInfo.getUserName().val());
        connectionParams.put("java.naming.security.credentials", wlsInfo.getPasswd().val());
        connectionParams.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

        try {
            return JMXConnectorFactory.connect(serviceURL, connectionParams);
        }
        catch (IOException e) {
            MsgLogger.logError("Error getting the connector", e);
            throw new IllegalStateException("Error getting connector " + e.getMessage());
        }
    }

    /**
     * Configures OID authenticator with all the ldap server details specified.
     * The list of attributes to be set in the
     * {@link MBeanConfigHandler#getOIDAuthnAttributeList(LDAPCfgProperties)}
     * method.
     * 
     * @param ldapInfo
     *            details of the ldap server to be configured in OID
     *            authentication provider
     */
    public void configureLdapDetails(LDAPCfgProperties ldapInfo) {
        // The attribute list is built before any server call. A non-numeric LDAP port therefore
        // fails here with an uncaught NumberFormatException and leaves the OID authenticator
        // untouched.
        AttributeList attrlist = getOIDAuthnAttributeList(ldapInfo);
        MsgLogger.displayMsg("All attributes set. Configured in OID Authenticator now");
        try {
            // The provider is looked up by name, so createAuthenticatorsReqdForSSO must already
            // have run in this edit session.
            ObjectName oidAuthn = (ObjectName) connection.invoke(defaultRealm, "lookupAuthenticationProvider",
                    new String[] {
                        OID_AUTHN_NAME
                    }, new String[] {
                        "java.lang.String"
                    });
            connection.setAttributes(oidAuthn, attrlist);
            MsgLogger.displayMsg("lDAP details configured in OID authenticator");
        }
        catch (Exception e) {
            MsgLogger.logError("Error configuring oid authenticator", e);
            // Unlike the other methods, failures here surface as IllegalArgumentException.
            throw new IllegalArgumentException("Error setting ldap attributes", e);
        }
    }

    /**
     * Prepares the list of attributes to be set for the OID Authenticator.<br>
     * <table width="100%" border="1" cellspacing="0" cellpadding="0">
     * <tr>
     * <td width="16%">Attribute Name</td>
     * <td width="47%">Description</td>
     * <td width="37%">Value</td>
     * </tr>
     * <tr>
     * <td>Port</td>
     * <td>Port on the host where ldap server is listening</td>
     * <td>As passed in {@link LDAPCfgProperties#getPort()}</td>
     * </tr>
     * <tr>
     * <td>Host</td>
     * <td>Host where OID instance is running</td>
     * <td>As specified in {@link LDAPCfgProperties#getHost()}</td>
     * </tr>
     * <tr>
     * <td>Principal</td>
     * <td>The principal as represents who can connect to ldap</td>
     * <td>As specified in {@link LDAPCfgProperties#getRootDN()}</td>
     * </tr>
     * <tr>
     * <td>Credential</td>
     * <td>The credentials for the principal provided as root dn</td>
     * <td>As specified in
     * {@link LDAPCfgProperties#getRootDNPasswd()}</td>
     * </tr>
     * <tr>
     * <td>UserObjectClass</td>
     * <td>The user object class to be understood by the authenticator</td>
     * <td>inetOrgPerson. <br>
     * Needs to be changed for other ldap servers where this object class is not
     * supported</td>
     * </tr>
     * <tr>
     * <td>UserBaseDN</td>
     * <td>The search base of the users</td>
     * <td>As specified in {@link LDAPCfgProperties#getUsrSearchBase()}</td>
     * </tr>
     * <tr>
     * <td>UserNameAttribute</td>
     * <td>The user attribute to be used for user id</td>
     * <td>uid</td>
     * </tr>
     * <tr>
     * <td>AllUsersFilter</td>
     * <td>Filter for all the users</td>
     * <td>(&(uid=*)(objectclass=inetOrgPerson)). To be modified where inetOrgPerson is not the
     * object class for users</td>
     * </tr>
     * <tr>
     * <td>UserFromNameFilter</td>
     * <td>Filter to search users by name</td>
     * <td>(&(uid=%u)(objectclass=inetOrgPerson)). To be modified where inetOrgPerson is not the
     * object class for users</td>
     * </tr>
     * <tr>
     * <td>GroupBaseDN</td>
     * <td>The group search base in the directory</td>
     * <td>As specified in {@link LDAPCfgProperties#getGrpSearchBase()}</td>
     * </tr>
     * <tr>
     * <td>AllGroupsFilter</td>
     * <td>Filter for all groups in the directory</td>
     * <td>(&(cn=*)(objectclass=groupOfUniqueNames)). To be modified where groupOfUniqueNames is not
     * the object class for groups</td>
     * </tr>
     * <tr>
     * <td>GroupFromNameFilter</td>
     * <td>Filter to search groups by name</td>
     * <td>(&(cn=%g)(objectclass=groupOfUniqueNames)). To be modified where groupOfUniqueNames is not
     * the object class for groups</td>
     * </tr>
     * </table>
     * 
     * 
     * @param ldapInfo
     *            ldap configuration data
     * @return the list of attributes to be set for the oid authenticator
     */
    private AttributeList getOIDAuthnAttributeList(LDAPCfgProperties ldapInfo) {
        HashMap<String, Object> attributeValueMap = new HashMap<String, Object>();
        /* Set the port for the ldap server */
        int ldapPortIntVal = Integer.valueOf(ldapInfo.getPort().val());
        // Stored as an Integer rather than as the string read from ldapInfo.
        attributeValueMap.put("Port", ldapPortIntVal);
        /* Set the host for the ldap server */
        attributeValueMap.put("Host", ldapInfo.getHost().val());
        /* Set the root Dn */
        attributeValueMap.put("Principal", ldapInfo.getRootDN().val());
        /* Set the password Dn */
        attributeValueMap.put("Credential", ldapInfo.getRootDNPasswd().val());
        /* Set the user object class */
        String userObjClassStr = new String("inetOrgPerson");
        attributeValueMap.put("UserObjectClass", userObjClassStr);
        /* Set the user search base */
        attributeValueMap.put("UserBaseDN", ldapInfo.getUsrSearchBase().val());
        /* Setting the User name attribute */
        String userAttrName = new String("uid");
        attributeValueMap.put("UserNameAttribute", userAttrName);
        /* Setting the objectclass for the searching the users */
        String userFilterStr = "(&(" + userAttrName + "=*)" + "(objectclass=" + userObjClassStr + "))";
        // With uid and inetOrgPerson this gives (&(uid=*)(objectclass=inetOrgPerson)).
        attributeValueMap.put("AllUsersFilter", userFilterStr);
        /* Setting the objectclass for the searching the users */
        String userFromNameFilterStr = "(&(" + userAttrName + "=%u)" + "(objectclass=" + userObjClassStr + "))";
        // The authenticator replaces %u with the user name being looked up; %g below does the same
        // for group names.
        attributeValueMap.put("UserFromNameFilter", userFromNameFilterStr);
        /* Setting the group search base */
        attributeValueMap.put("GroupBaseDN", ldapInfo.getGrpSearchBase().val());
        /* Setting the group object class */
        String groupObjClassStr = new String("groupOfUniqueNames");
        // Group filters use cn as the naming attribute; for example
        // (&(cn=%g)(objectclass=groupOfUniqueNames)).
        String groupSearchFilter = "(&(cn=*)" + "(objectclass=" + groupObjClassStr + "))";
        attributeValueMap.put("AllGroupsFilter", groupSearchFilter);
        String groupFilter = "(&(cn=%g)" + "(objectclass=" + groupObjClassStr + "))";
        attributeValueMap.put("GroupFromNameFilter", groupFilter);
        /* Preparing map to map of attributes */
        MsgLogger.displayMsg("Setting attributes for OID Authenticator");
        AttributeList oidAuthnAttrList = new AttributeList();
        Set<String> attrNames = attributeValueMap.keySet();
        // HashMap order is unspecified, so attributes are sent and logged in no fixed order.
        for (String attrName : attrNames) {
            Object attrVal = attributeValueMap.get(attrName);
            Attribute attr = new Attribute(attrName, attrVal);
            oidAuthnAttrList.add(attr);
            /* The credential is masked in the log */
            MsgLogger.logInfo(attrName + "- " + ("Credential".equals(attrName) ? "********" : attrVal));
        }
        return oidAuthnAttrList;
    }

    /**
     * Sets the various authentication provider to correct flags.
     */
    public void setControlFlags() {
        /* Setting control flag to OAM identity asserter */
        setControlFlag(OAM_ID_ASSERTER_NAME, new String("REQUIRED"));
        /* Setting control flag to OID authenticator */
        setControlFlag(OID_AUTHN_NAME, new String("SUFFICIENT"));
        // The asserter is REQUIRED and each authenticator is SUFFICIENT, except
        // OIMAuthenticationProvider, which is OPTIONAL. All five providers must exist; the first
        // missing one throws and stops the remaining updates.
        setControlFlag(OIM_SIGN_AUTHN_NAME, new String("SUFFICIENT"));
        /* Set oim authn default controlflag to OPTIONAL */
        setControlFlag(OIM_AUTHN_NAME, new String("OPTIONAL"));
        /* Set DefaultAuthenticator default controlflag to SUFFICIENT */
        setControlFlag(DEFAULT_AUTHN_NAME, new String("SUFFICIENT"));
        MsgLogger.displayMsg("Control flags for authenticators set sucessfully");
    }

    /**
     * Sets the control flag for the authenticator specified by the name to the
     * value specified.
     * 
     * @param authnProviderName
     *            Name of the authenticator whose control flag to be set
     * @param controlFlagVal
     *            Value to be set in the control flag
     */
    private void setControlFlag(String authnProviderName, String controlFlagVal) {
        // The value must be a control flag name the server accepts, such as REQUIRED, SUFFICIENT
        // or OPTIONAL.
        Attribute controlFlag = new Attribute("ControlFlag", controlFlagVal);
        try {
            ObjectName authnProvider = (ObjectName) connection.invoke(defaultRealm, "lookupAuthenticationProvider",
                    new String[] {
                        authnProviderName
                    }, new String[] {
                        "java.lang.String"
                    });
            // If the lookup returned null because the provider is missing, this call fails. It is
            // reported as IllegalStateException without the cause attached.
            connection.setAttribute(authnProvider, controlFlag);
            MsgLogger.logInfo("ControlFlag for " + authnProviderName + " set to " + controlFlagVal);

        }
        catch (Exception e) {
            MsgLogger.logError("Error setting the control flag for ", e);
            throw new IllegalStateException("Error setting control flag");
        }
    }

    /**
     * Authenticator order to be set <br>
     * 1) OAMIDENTITY ASSERTER <br>
     * 2) DEFAULT AUTHENTICATOR <br>
     * 3) OIM SIGNATURE AUTHENTICATOR <br>
     * 4) OIM AUTHENTICATIONPROVIDER <br>
     * 5) OID AUTHENTICATOR <br>
     * followed by the remaining providers in their existing order.
     */
    public void reorderAuthenticators() {
        try {
            // The realm's current provider list, in the order the server consults them.
            ObjectName[] providersInWeblogic = (ObjectName[]) connection.getAttribute(defaultRealm,
                    "AuthenticationProviders");

            MsgLogger.logInfo("Total providers - " + providersInWeblogic.length);
            // The new array is the same length as the old one, so the five fixed entries plus
            // every other provider must fill it exactly. With fewer than five providers, the fixed
            // entries overflow it and the error is rethrown as IllegalStateException.
            ObjectName[] reOrderedProviders = new ObjectName[providersInWeblogic.length];
            // These ObjectNames assume the realm is named myrealm, for example
            // Security:Name=myrealmOIDAuthenticator.
            reOrderedProviders[0] = new ObjectName("Security:Name=myrealm" + OAM_ID_ASSERTER_NAME);
            reOrderedProviders[1] = new ObjectName("Security:Name=myrealm" + DEFAULT_AUTHN_NAME);
            reOrderedProviders[2] = new ObjectName("Security:Name=myrealm" + OIM_SIGN_AUTHN_NAME);
            reOrderedProviders[3] = new ObjectName("Security:Name=myrealm" + OIM_AUTHN_NAME);
            reOrderedProviders[4] = new ObjectName("Security:Name=myrealm" + OID_AUTHN_NAME);
            int count = 5;
            String providerName = null;
            // Providers matching any of the five names, ignoring case, are skipped so they are not
            // listed twice. The rest keep their existing relative order after slot 4.
            for (int i = 0; i < providersInWeblogic.length; i++) {
                providerName = (String) connection.getAttribute(providersInWeblogic[i], "Name");
                if (!isProviderExplicitlyConfigured(providerName)) {
                    reOrderedProviders[count++] = providersInWeblogic[i];
                }
            }
            Attribute authenproviders = new Attribute("AuthenticationProviders", reOrderedProviders);
            connection.setAttribute(defaultRealm, authenproviders);
            MsgLogger.displayMsg("Reordering of authenticators done sucessfully");
        }
        catch (Exception e) {
            MsgLogger.logError("Error while reordering authenticators ", e);
            throw new IllegalStateException("Error while reordering authenticators ", e);
        }
    }

    /**
     * To determine if the authenticator was explicitly configured or not
     * 
     * @param providerName
     *            name of the authenticator
     * @return true if the authentciator configured as a part of the tool else
     *         false
     */
    private boolean isProviderExplicitlyConfigured(String providerName) {
        // The comparison ignores case. A null name raises NullPointerException, which
        // reorderAuthenticators reports as IllegalStateException.
        if (!providerName.equalsIgnoreCase(OAM_ID_ASSERTER_NAME)
                && !providerName.equalsIgnoreCase(DEFAULT_AUTHN_NAME)
                && !providerName.equalsIgnoreCase(OAM_ID_ASSERTER_NAME)
                && !providerName.equalsIgnoreCase(OID_AUTHN_NAME)
                && !providerName.equalsIgnoreCase(OIM_AUTHN_NAME)
                && !providerName.equalsIgnoreCase(OIM_SIGN_AUTHN_NAME)) {
            return false;
        }
        else {
            return true;
        }

    }
}
