package oracle.iam.sso.config.props;

import oracle.iam.sso.config.OPERATIONS;

/**
 * Bean that holds LDAP configuration to connect to the LDAP.
 * 
 */
public class LDAPCfgProperties extends AbstractCfgProperties {

    /**
     * Host address of the LDAP.
     */
    private Property host;

    /**
     * Port number of the LDAP.
     */
    private Property port;

    /**
     * Root DN of the LDAP.
     */
    private Property rootDN;

    /**
     * Password of the root DN of the LDAP.
     */
    private Property rootDNPasswd;

    /**
     * User search base in the LDAP.
     */
    private Property usrSearchBase;

    /**
     * Group search base in the LDAP.
     */
    private Property grpSearchBase;

    /**
     * Creates the bean with its properties.
     */
    public LDAPCfgProperties() {

        // Listing order fixes the prompt order: host, port, root DN, password, user base, group
        // base.
        initializeProperties();
        initializePropertiesList();

        setOpDesc("LDAP connection info");

        // Each operation added here is listed under this section in the generated profile.
        addUsingOp(OPERATIONS.UpgradeLDAPUsrs);
        addUsingOp(OPERATIONS.ConfigureAuthn);
        addUsingOp(OPERATIONS.SetupWiring);
    }

    /**
     * Instantiates each of the properties.
     */
    private void initializeProperties() {

        host = new Property("LDAP Host", "localhost", false);

        // Defaults are shown in brackets at the prompt and taken when the answer is empty.
        port = new Property("LDAP Port", "3060", false);

        rootDN = new Property("LDAP Root DN", "cn=orcladmin", false);

        // Password with no default; it is left out of the generated profile.
        rootDNPasswd = new Property("LDAP Root DN Password", true);

        usrSearchBase =
                new Property("User Search Base",
                		"cn=Users,dc=corp,dc=example", false);

        grpSearchBase =
                new Property("Group Search Base",
                		"cn=Groups,dc=corp,dc=example", false);
    }

    /**
     * Adds the properties to the property list.
     */
    private void initializePropertiesList() {

        addConfigPropertyToList(host);

        addConfigPropertyToList(port);

        addConfigPropertyToList(rootDN);

        addConfigPropertyToList(rootDNPasswd);

        addConfigPropertyToList(usrSearchBase);

        addConfigPropertyToList(grpSearchBase);

    }

    public void setHostVal(final String hostVal) {
        this.host.setVal(hostVal);
    }

    public void setPort(final String port) {
        // Only the number format is checked: "389" passes, "ldap" throws NumberFormatException,
        // and "70000" or "-1" are accepted.
        Integer.parseInt(port);  // Rejects non-numeric values
        this.port.setVal(port);
    }

    public void setRootDN(final String rootDNVal) {
        this.rootDN.setVal(rootDNVal);
    }

    public void setRootDNPasswd(final String rootDNPasswdVal) {
        this.rootDNPasswd.setVal(rootDNPasswdVal);
    }

    public void setUsrSearchBase(final String usrSearchBaseVal) {
        this.usrSearchBase.setVal(usrSearchBaseVal);
    }

    public void setGrpSearchBase(final String grpSearchBaseVal) {
        this.grpSearchBase.setVal(grpSearchBaseVal);
    }

    public Property getHost() {
        return host;
    }

    public Property getPort() {
        return port;
    }

    public Property getRootDN() {
        return rootDN;
    }

    public Property getRootDNPasswd() {
        return rootDNPasswd;
    }

    public Property getUsrSearchBase() {
        return usrSearchBase;
    }

    public Property getGrpSearchBase() {
        return grpSearchBase;
    }
}
