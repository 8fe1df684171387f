/*
 * Holds the three secrets and the domain location needed to read from a CSF store, as Property
 * objects registered in a fixed order under the "CSF Config" description for two operations. Three
 * of the four are marked as password fields, so the input collector reads them with a hidden
 * console prompt and leaves them out of the printed profile template.
 */
package oracle.iam.sso.config.props;

import oracle.iam.sso.config.OPERATIONS;

/**
 * Bean to hold the CSF configuration properties required to read from a CSF
 * store.
 * 
 */
public class CSFCfgProperties extends AbstractCfgProperties {

    /**
     * Password of Access Gate.
     */
    public Property accessGatePasswd;

    /**
     * Password of ssoKeystore.jks.
     */
    public Property ssoKeystorePasswd;

    /**
     * Global Passphrase.
     */
    public Property ssoGlobalPP;

    /**
     * Location of the domain.
     */
    public Property domainLoc;

    /**
     * Creates the bean with its properties.
     */
    public CSFCfgProperties() {
        initializeProperties();
        initializePropertiesList();
        setOpDesc("CSF Config");

        addUsingOp(OPERATIONS.SeedOAMPasswds);
        addUsingOp(OPERATIONS.SetupWiring);
    }

    /**
     * Instantiates each of the properties.
     */
    private void initializeProperties() {

        // The true flag marks a password field; with no default given, its default is an empty
        // string.
        accessGatePasswd = new Property("SSO Access Gate Password", true);

        ssoKeystorePasswd = new Property("ssoKeystore.jks Password", true);

        ssoGlobalPP = new Property("SSO Global Passphrase", true);

        domainLoc = new Property("Domain Location", false);
    }

    /**
     * Adds the properties to the property list.
     */
    private void initializePropertiesList() {

        addConfigPropertyToList(accessGatePasswd);

        addConfigPropertyToList(ssoKeystorePasswd);

        addConfigPropertyToList(ssoGlobalPP);

        addConfigPropertyToList(domainLoc);

    }

    public Property getAccessGatePasswd() {
        return accessGatePasswd;
    }

    public Property getSsoKeystorePasswd() {
        return ssoKeystorePasswd;
    }

    public Property getSsoGlobalPP() {
        return ssoGlobalPP;
    }

    public Property getDomainLoc() {
        return domainLoc;
    }

    public void setAccessGatePasswd(final String accessGatePasswd) {
        // An empty string is skipped here before Property.setVal would log an error for it; a null
        // argument throws NullPointerException at isEmpty.
        if (!accessGatePasswd.isEmpty()) {
            this.accessGatePasswd.setVal(accessGatePasswd);
        }
    }

    public void setSsoKeystorePasswd(final String ssoKeystorePasswd) {
        if (!ssoKeystorePasswd.isEmpty()) {
            this.ssoKeystorePasswd.setVal(ssoKeystorePasswd);
        }
    }

    public void setSsoGlobalPP(final String ssoGlobalPP) {
        if (!ssoGlobalPP.isEmpty()) {
            this.ssoGlobalPP.setVal(ssoGlobalPP);
        }
    }

    /**
     * Unlike the password setters, this passes empty input to Property.setVal, which logs an error
     * and keeps the old value.
     */
    public void setDomainLoc(final String domainLoc) {
        this.domainLoc.setVal(domainLoc);
    }

}
