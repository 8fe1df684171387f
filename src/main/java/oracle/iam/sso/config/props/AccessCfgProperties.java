/*
 * Groups the eight OAM Access settings as Property objects with their prompt names and defaults,
 * and checks some values in its setters. The constructor creates the properties first, then
 * registers them in a fixed order, then records the two operations that use them. The input
 * collector walks that list and description to prompt the user and to print the profile template.
 * Each setter passes its value to Property.setVal, which ignores null or empty input and keeps the
 * previous value.
 */
package oracle.iam.sso.config.props;

import oracle.iam.sso.config.OPERATIONS;

/**
 * 
 * Bean that holds the OAM Access configuration properties required.
 * 
 */
public class AccessCfgProperties extends AbstractCfgProperties {

    /**
     * Host of the Access Server.
     */
    private Property accessServerHost;

    /**
     * Port of the Access Server.
     */
    private Property accessServerPort;

    /**
     * ID of the Access Gate.
     */
    private Property accessGateID;

    /**
     * Cookie domain name of Access Gate.
     */
    private Property cookieDomain;

    /**
     * Cookie expiry interval.
     */
    private Property cookieExpInterval;

    /**
     * Transfer mode between the Web Gate and the OAM server.
     */
    private Property transferMode;

    /**
     * Type of the webgate.
     */
    private Property webgateType;

    /**
     * Flag to enable SSO.
     */
    private Property ssoEnabledFlag;

    /**
     * Creates the bean with its properties.
     */
    public AccessCfgProperties() {

        initializeProperties();
        initializePropertiesList();

        addUsingOp(OPERATIONS.UpdateOIMConfig);
        addUsingOp(OPERATIONS.SetupWiring);
    }

    /**
     * Instantiates each of the properties.
     */
    private void initializeProperties() {

        accessServerHost =
                new Property("Access Server Host", "localhost", false);

        // The two-argument constructor leaves the default empty, so the console prompt shows no
        // bracketed default and the profile template writes the name with nothing after the
        // delimiter.
        accessServerPort = new Property("Access Server Port", false);

        accessGateID =
                new Property("Access Gate ID", "IdentityManagerAccessGate",
                        false);

        cookieDomain = new Property("Cookie Domain", ".corp.example", false);

        cookieExpInterval =
                new Property("Cookie Expiry Interval", "120", false);

        transferMode = new Property("OAM Transfer Mode OPEN/SIMPLE/CERT",
                "OPEN", false);

        webgateType =
                new Property("Webgate type javaWebgate/" +
                		"ohsWebgate10g/ohsWebgate11g",
                		"ohsWebgate10g", false);

        ssoEnabledFlag = new Property("SSO Enabled Flag", "true", false);

        // This description becomes the section header of the generated profile, as in "*** OAM
        // Access Config ***".
        setOpDesc("OAM Access Config");
    }

    /**
     * Adds the properties to the property list.
     */
    private void initializePropertiesList() {

        // Registration order sets both the prompt order in seedUsrInputs and the line order in the
        // profile template; a property left out here is never prompted for or printed.
        addConfigPropertyToList(accessServerHost);
        addConfigPropertyToList(accessServerPort);
        addConfigPropertyToList(accessGateID);
        addConfigPropertyToList(cookieDomain);
        addConfigPropertyToList(cookieExpInterval);
        addConfigPropertyToList(transferMode);
        addConfigPropertyToList(webgateType);
        addConfigPropertyToList(ssoEnabledFlag);
    }

    // Getters

    public Property getAccessServerHost() {
        return accessServerHost;
    }

    public Property getAccessServerPort() {
        return accessServerPort;
    }

    public Property getAccessGateID() {
        return accessGateID;
    }

    public Property getCookieDomain() {
        return cookieDomain;
    }

    public Property getCookieExpInterval() {
        return cookieExpInterval;
    }

    public Property getTransferMode() {
        return transferMode;
    }

    public Property getWebgateType() {
        return webgateType;
    }

    public Property getSsoEnabledFlag() {
        return ssoEnabledFlag;
    }

    // Setters

    public void setAccessServerHost(final String accessServerHost) {
        this.accessServerHost.setVal(accessServerHost);
    }

    public void setAccessServerPort(final String accessServerPort) {
        this.accessServerPort.setVal(accessServerPort);
    }

    public void setAccessGateID(final String accessGateID) {
        this.accessGateID.setVal(accessGateID);
    }

    public void setCookieDomain(final String cookieDomain) {
        this.cookieDomain.setVal(cookieDomain);
    }

    public void setCookieExpInterval(final String cookieExpInterval) {
        // Integer.parseInt throws NumberFormatException for a value like "2h" or for null, so
        // nothing is stored; the parsed number is discarded and the original string is kept.
        Integer.parseInt(cookieExpInterval); // Rejects non-numeric values
        this.cookieExpInterval.setVal(cookieExpInterval);
    }

    public void setTransferMode(final String transferMode) {
        // An unrecognised mode is dropped without any message, leaving the previous value; a null
        // argument throws NullPointerException in the check.
        if (isValidTransferMode(transferMode)) {
            this.transferMode.setVal(transferMode);
        }
    }

    private boolean isValidTransferMode(final String transferMode) {

        // Matching ignores case, so "Simple" passes and is stored exactly as given.
        return transferMode.equalsIgnoreCase("open") ||
                transferMode.equalsIgnoreCase("simple") ||
                transferMode.equalsIgnoreCase("cert");
    }

    public void setWebgateType(final String webgateTypeVal) {
        if (isValidWebgateType(webgateTypeVal)) {
            webgateType.setVal(webgateTypeVal);
        }
    }

    private boolean isValidWebgateType(final String webgateTypeVal) {

        // Unlike the transfer mode check, this one is case-sensitive: "OHSWebgate11g" is rejected.
        return webgateTypeVal.equals("javaWebgate") ||
                webgateTypeVal.equals("ohsWebgate10g") ||
                webgateTypeVal.equals("ohsWebgate11g");
    }

    public void setSsoEnabledFlag(final String ssoEnabledFlag) {

        // Boolean.valueOf yields true only for "true" in any case, so "TRUE" is stored as "true"
        // while "yes", "1" or null are stored as "false" rather than rejected.
        Boolean flag = Boolean.valueOf(ssoEnabledFlag);
        this.ssoEnabledFlag.setVal(flag.toString());
    }
}
