package oracle.iam.sso.config.props;

import oracle.iam.sso.config.OPERATIONS;

/**
 * 
 * Bean that holds the MDS Database properties required to boot up.
 * 
 */
public class MDSCfgProperties extends AbstractCfgProperties {

    /**
     * Datasource url of MDS database.
     */
    private Property dbUrl;

    /**
     * Database user used.
     */
    private Property dbUsr;

    /**
     * Password of the database user.
     */
    private Property dbUsrPasswd;

    /**
     * Creates the bean with its properties.
     */
    public MDSCfgProperties() {

        // Properties are created before being listed; the list fixes the prompt order URL, user,
        // password.
        initializeProperties();
        initializePropertiesList();

        setOpDesc("MDS DB Config");

        // Each operation added here is listed under this section in the generated profile.
        addUsingOp(OPERATIONS.UpdateOIMConfig);
        addUsingOp(OPERATIONS.ImportNotificationHandlers);
        addUsingOp(OPERATIONS.SetupWiring);
    }

    /**
     * Instantiates each of the properties.
     */
    private void initializeProperties() {

        // The default is a thin-driver URL for a database on localhost, port 1521.
        dbUrl =
                new Property("MDS DB Url",
                		"jdbc:oracle:thin:@localhost:1521:sid" , false);

        dbUsr = new Property("MDS DB Schema Username", "DEV_MDS", false);

        // Password with no default; left out of the generated profile and prompted for unless
        // supplied there.
        dbUsrPasswd = new Property("MDS DB Schema Password", true);
    }

    /**
     * Adds the properties to the property list.
     */
    private void initializePropertiesList() {

        addConfigPropertyToList(dbUrl);

        addConfigPropertyToList(dbUsr);

        addConfigPropertyToList(dbUsrPasswd);

    }

    public Property getDbUrl() {
        return dbUrl;
    }

    public Property getDbUsr() {
        return dbUsr;
    }

    public Property getDbUsrPasswd() {
        return dbUsrPasswd;
    }

    public void setDbUrl(final String dbUrl) {
        this.dbUrl.setVal(dbUrl);
    }

    public void setDbUsr(final String dbUsr) {
        this.dbUsr.setVal(dbUsr);
    }

    public void setDbUsrPasswd(final String dbUsrPasswd) {
        this.dbUsrPasswd.setVal(dbUsrPasswd);
    }

}
