package oracle.iam.sso.config.props;

import oracle.iam.sso.config.OPERATIONS;

/**
 * 
 * Properties of LDAP upgrade.
 * 
 */
public class LDAPUpgradeProperties extends AbstractCfgProperties {

    /**
     * Expiry period of the password.
     */
    private Property pswdExpryPrd;

    /**
     * Creates the bean with its properties.
     */
    public LDAPUpgradeProperties() {

        initializeProperties();
        initializePropertiesList();

        setOpDesc("LDAP Upgrade");

        addUsingOp(OPERATIONS.UpgradeLDAPUsrs);
    }

    /**
     * Instantiates each of the properties.
     */
    private void initializeProperties() {

        // 7300 days is 20 years (7300 / 365).
        pswdExpryPrd = new Property("Password Expiry Period in Days",
                "7300", false);
    }

    /**
     * Adds the properties to the property list.
     */
    private void initializePropertiesList() {

        addConfigPropertyToList(pswdExpryPrd);

    }

    public void setPasswordExpiryPeriod(final String expiryPeriod) {
        // Throws NumberFormatException for non-numeric text or anything above 2147483647; the
        // original string is what gets stored.
        Integer.parseInt(expiryPeriod); // Rejects non-numeric values
        pswdExpryPrd.setVal(expiryPeriod);
    }

    public Property getPasswordExpiryPeriod() {
        return pswdExpryPrd;
    }
}
