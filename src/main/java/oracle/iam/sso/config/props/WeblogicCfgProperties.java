package oracle.iam.sso.config.props;

import oracle.iam.sso.config.OPERATIONS;

/**
 * Bean that holds the weblogic configuration required by OIM config tool.
 * 
 */
public class WeblogicCfgProperties extends AbstractCfgProperties {

    /**
     * Host name of the weblogic admin server.
     */
    private Property host;

    /**
     * Port number of the weblogic admin server.
     */
    private Property port;

    /**
     * User name for the weblogic admin server.
     */
    private Property userName;

    /**
     * Password of the weblogic user.
     */
    private Property passwd;

    /**
     * Name of the domain to be used.
     */
    private Property domainName;

    /**
     * Managed server name of OIM.
     */
    private Property oimServerName;

    /**
     * Creates the bean with its properties.
     */
    public WeblogicCfgProperties() {

        // Properties are created, then listed in prompt order: host, port, user, password, domain
        // name, OIM server name.
        super();

        initializeProperties();
        initializePropertiesList();

        // The description becomes the section heading "*** Dogwood Admin WLS ***" in the generated
        // profile.
        setOpDesc("Dogwood Admin WLS");
        addUsingOp(OPERATIONS.ConfigureAuthn);
        addUsingOp(OPERATIONS.SetupWiring);
    }

    /**
     * Instantiates each of the properties.
     */
    private void initializeProperties() {

        host = new Property("WLS AdminServer Host", "localhost", false);

        port = new Property("WLS AdminServer Port", "7001", false);

        userName = new Property("WLS Username", "weblogic", false);

        // Password with no default, omitted from the generated profile, so it is prompted for
        // unless supplied there.
        passwd = new Property("WLS User Password", true);

        // No default: written as "Domain Name :-" in the generated profile, which the loader
        // skips, so it is prompted for.
        domainName = new Property("Domain Name", false);

        oimServerName = new Property("OIM Managed Server Name", "oim_server1",
                        false);
    }

    /**
     * Instantiates the property list.
     */
    private void initializePropertiesList() {

        addConfigPropertyToList(host);

        addConfigPropertyToList(port);

        addConfigPropertyToList(userName);

        addConfigPropertyToList(passwd);

        addConfigPropertyToList(domainName);

        addConfigPropertyToList(oimServerName);
    }

    public Property getWlsHost() {
        return host;
    }

    public Property getWlsPort() {
        return port;
    }

    public Property getUserName() {
        return userName;
    }

    public Property getPasswd() {
        return passwd;
    }

    public Property getDomainName() {
        return domainName;
    }

    public void setWlsHostVal(final String wlsHost) {
        this.host.setVal(wlsHost);
    }

    public void setWlsPortVal(final String wlsPort) {
        // No numeric check is made here; any non-empty string is stored.
        this.port.setVal(wlsPort);
    }

    public void setUserNameVal(final String userName) {
        this.userName.setVal(userName);
    }

    public void setPasswdVal(final String passwd) {
        this.passwd.setVal(passwd);
    }

    public void setDomainName(final String domainName) {
        this.domainName.setVal(domainName);
    }

}
