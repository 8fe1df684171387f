/*
 * Reads every XML file in a policy directory, parses each into AuthzPolicy objects through
 * PolicyParser, and writes them to a policy store, logging progress through PolicyLoadDataLogger.
 * There are two paths: main reads system properties and calls loadPolicies then createPolicies,
 * which reaches the store through a service built inside a class loader obtained by reflection;
 * startSeedingPolicies, used by loadCustomOESPolicies and loadOOTBPolicies, takes its settings as
 * arguments and calls loadPolicies then createPoliciesStandalone. The policies list is the state
 * the steps share, so loadPolicies must run before either create method. Each path creates the log
 * file first and closes it last.
 */
package oracle.iam.authzpolicydefn.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.iam.authzpolicydefn.api.OESPolicyService;
import oracle.iam.authzpolicydefn.api.PolicyDefinitionService;
import oracle.iam.authzpolicydefn.impl.OESPolicyServiceImpl;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.OESPolicyServiceFactory;

public class PolicyLoader {

    /**
     * Stays null until loadPolicies or setPolicies assigns it; the two create methods treat null
     * differently.
     */
    private List<AuthzPolicy> policies;

    private PolicyDefinitionService policyDefinitionService;

    private String dbUser;
    private String dbPassword;
    private String dbDriver;
    private String dbURL;

    
    /**
     * A connection set here is reused; otherwise getDbConn opens one from the driver, URL, user
     * and password fields and keeps it.
     */
    private Connection dbConn;

    /**
     * Default directory to scan; main replaces it only when the taskFile system property is set.
     */
    private String policyFilepath = "/oracle/iam/authzpolicydefn/resources/default_policies/";
    
    /**
     * Compared case-insensitively with "true" in createPolicies, so any other value means create
     * only; it is also handed as a string to the service factory and to OESPolicyServiceImpl.
     */
    private String updatePolicies = "false";
  

    public PolicyLoader() {
    }

    /**
     * Method that parses policy files.
     *
     * @throws Exception
     */
    public void loadPolicies() throws Exception {


        // Null when the path is not a directory or listing fails, which leaves policies null; an
        // empty array instead yields an empty list.
        File[] policyFiles = getAllPolicyFiles();
        PolicyParser parser = null;

        try {
            if (policyFiles != null) {

                // A new list on each call, so running loadPolicies again discards earlier results
                // instead of appending to them.
                policies = new ArrayList<AuthzPolicy>();

                //Parse all the file and store the policies in the list
                parser = new PolicyParser();
                // getDbConn may open the connection here, so a driver or connect failure is thrown
                // before any file is parsed and goes through the catch below.
                parser.setDbConn(getDbConn());
                parser.setFilePath(getPolicyFilepath());

                // Files are taken in listFiles order, which the platform does not sort, and each
                // file's policies are appended in that order.
                for (int i = 0; i < policyFiles.length; i++) 
                {
                    File policyFile = policyFiles[i];
                    PolicyLoadDataLogger.writeLog("Found Policy file : " + i + ":" + policyFile.getName());
                    FileInputStream inputStream =
                        new FileInputStream(policyFile);
                    // An exception from any file ends the loop; policies keeps only the files
                    // parsed before it.
                    policies.addAll(parser.parse(inputStream));
                    PolicyLoadDataLogger.writeLog("Parsed Policy file : " + policyFile.getName());
                }

                PolicyLoadDataLogger.writeLog("Policy loader parsed all policy files");

            } else {
                PolicyLoadDataLogger.writeLog("No Policy files (.xml) found in the specified directory!!");
            }
        } catch (Exception e) {
            // Logged and rethrown so callers still see the failure; the finally block calls
            // closeConnectionResources on the parser either way.
            PolicyLoadDataLogger.writeException(e);
            throw e;
        } finally {
            if(parser != null){
                parser.closeConnectionResources();
            }

        }
    }

    /**
     * Method that creates the policies in the policy store.
     *
     * @throws Exception
     */
    public void createPolicies() throws Exception {
        // Null means loadPolicies never built a list; an empty list passes this check and creates
        // nothing.
        if(policies == null){
            throw new IllegalStateException("there are no policies to create");
        }
        OESPolicyService ps = getOESPolicyService();
        
        // In update mode each policy's seeded copy is deleted by name before the policy is created
        // again.
        if(updatePolicies.equalsIgnoreCase("true"))
        {
            for (AuthzPolicy policy : policies) 
            {
                ps.deleteSeededPolicy(policy.getName());
                ps.createPolicy(policy);
                // The log line needs a non-null feature on every policy, and it runs only after
                // the policy has been created.
                PolicyLoadDataLogger.writeLog("Created  Policy: "+policy.getName() + " for feature :"+policy.getFeature().getDisplayName());
            }
        }
        else
        {
           for (AuthzPolicy policy : policies) 
              {
                   ps.createPolicy(policy);
                   PolicyLoadDataLogger.writeLog("Seeded  Policy: "+policy.getName() + " for feature :"+policy.getFeature().getDisplayName());
              }
        }
        
    }
    
    /**
     * Creates the policies in the OES policy store using OESPolicyServiceImpl directly.
     * 
     * @throws Exception
     */
    public void createPoliciesStandalone() throws Exception{
        // Unlike createPolicies, a null list is logged and skipped instead of thrown, so
        // startSeedingPolicies still reaches its closing log lines.
        if(policies == null){
          PolicyLoadDataLogger.writeLog("There are no policies to be seeded!!");
          return;
        }
        // The update flag goes into the implementation's constructor; no delete step is done in
        // this loop.
        OESPolicyServiceImpl policyService = new OESPolicyServiceImpl(getDbUser(), getDbPassword(), getDbURL(), updatePolicies);
        for(AuthzPolicy policy: policies){
            policyService.createPolicy(policy);
            PolicyLoadDataLogger.writeLog("Seeded  Policy: "+policy.getName() + " for feature :"+policy.getFeature().getDisplayName());
        }
    }

    public void setPolicies(List<AuthzPolicy> policies) {
        this.policies = policies;
    }

    public List<AuthzPolicy> getPolicies() {
        return policies;
    }

    /**
     * Entry point that reads its settings from system properties.
     *
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        PolicyLoader policyLoader = new PolicyLoader();
        
        // Read now but applied only after loadPolicies; the default "false" means create only.
        String updateOESPolicies = System.getProperty("update.oes.policies", "false");

        policyLoader.setDbUser(System.getProperty("dbUser"));
        policyLoader.setDbPassword(System.getProperty("dbPassword"));
        policyLoader.setDbDriver(System.getProperty("dbDriver"));
        policyLoader.setDbURL(System.getProperty("dbURL"));
        policyLoader.setPolicyFilepath(System.getProperty("taskFile", policyLoader.getPolicyFilepath()));
        
        String logDir = System.getProperty("install.log.dir");
        // Must come before any writeLog, because writeLog drops messages while the writer is null.
        PolicyLoadDataLogger.createLogFile(logDir);

        PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
        PolicyLoadDataLogger.writeLog("Start reading the policy XML files\n");

        // Exceptions from the load or create steps propagate out of main, so the closeResources
        // call below is then not reached.
        policyLoader.loadPolicies();
        policyLoader.setUpdatePolicies(updateOESPolicies);
        policyLoader.createPolicies();
        PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
        PolicyLoadDataLogger.writeLog("Finished loading policies into the policy store !!\n");
        PolicyLoadDataLogger.closeResources();

    }

    /**
     * Loads the custom OES policies found in the given policy path.
     */
    public static void loadCustomOESPolicies(String dbUser, String dbPassword, String dbDriver, String dbUrl,Connection conn,String policyPath,String logDir) {
        System.out.println("Entered load Custom OES Policies");
        PolicyLoader policyLoader = new PolicyLoader();
        
        // No jars are added to the class loader on this path, unlike loadOOTBPolicies.
        policyLoader.startSeedingPolicies(dbUser, dbPassword, dbDriver, dbUrl, conn, policyPath, logDir);
    }
    
    public static void loadOOTBPolicies(String dbUser, String dbPassword, String dbDriver, String dbUrl,Connection conn,String policyPath,String logDir,String jarFilesPath) throws Exception{
        
        //First load all the jars required for the oes customizations to work
          Iterator<String> i = getJarsToBeLoaded().iterator();
          while (i.hasNext()) {
              try{
                  addFile(jarFilesPath+i.next());
              }
              catch(IOException e){
                  e.printStackTrace();
              }
          }
        
        // seed OOTB policies
        PolicyLoader policyLoader = new PolicyLoader();
        policyLoader.startSeedingPolicies(dbUser, dbPassword, dbDriver, dbUrl, conn, policyPath, logDir);
        
        
        
    }

    /**
     * Each phase catches its own exceptions, so creation is still tried after a failed load, using
     * whatever policies were parsed, and the log is closed at the end.
     */
    public void startSeedingPolicies(String dbUser, String dbPassword, String dbDriver, String dbUrl,Connection conn,String policyPath,String logDir){
        
        // An existing log file in logDir is deleted and a new one created before any message is
        // written.
        PolicyLoadDataLogger.createLogFile(logDir);
        
        this.setDbUser(dbUser);
        this.setDbPassword(dbPassword);
        this.setDbDriver(dbDriver);
        this.setDbURL(dbUrl);
        // A supplied connection is handed to the parser, so no connection is opened from the
        // driver settings.
        this.setDbConn(conn);
        this.setPolicyFilepath(policyPath);

        PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
        PolicyLoadDataLogger.writeLog("Start reading the policy XML files\n");

        try {
            loadPolicies();
        } catch (Exception e) {
            PolicyLoadDataLogger.writeLog("Error loading the OES policies\n");
            PolicyLoadDataLogger.writeException(e);
        }
        
        PolicyLoadDataLogger.writeLog("Policy files have been parsed and polices objects have been loaded\n");

        try {
            createPoliciesStandalone();
        } catch (Exception e) {
            PolicyLoadDataLogger.writeLog("Error creating the OES policies\n");
            PolicyLoadDataLogger.writeException(e);
        }
        PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
        PolicyLoadDataLogger.writeLog("Finished loading policies into the policy store !!\n");
        PolicyLoadDataLogger.closeResources();
    }

    public void setPolicyDefinitionService(PolicyDefinitionService policyDefinitionService) {
        this.policyDefinitionService = policyDefinitionService;
    }

    /**
     * The jar directories come from the OIM_ORACLE_HOME environment variable; if it is unset, both
     * paths start with "null".
     */
    public OESPolicyService getOESPolicyService() throws Exception {

        //Locate the OES and OIM jar directories
        String oimorahome = System.getenv("OIM_ORACLE_HOME");
        String oesJarsHome = oimorahome+"/modules/oracle.oes_11.1.1/";
        String oimJarsHome = oimorahome+"/server/oes";
        
        
        // Looked up by name at run time; ClassNotFoundException or NoSuchMethodException
        // propagates to the caller.
        Class oesClassLoader = Class.forName("oracle.iam.platform.authz.vo.OESClassLoader");
                        
        //Get the static method getOESClassLoader
        
        Class[] methodParam = {String.class, String.class};
        Method method = oesClassLoader.getDeclaredMethod("getOESClassLoader", methodParam);
        //Bypass the access check  i.e. if the method is protected, then allow it to be accessed.
        method.setAccessible(true);
        
        ClassLoader c=null;
        // The Class object is passed as the target, which the static method ignores.
        c = (ClassLoader)method.invoke(oesClassLoader, oesJarsHome,oimJarsHome);
        
        // set classloader in context
        ClassLoader orgcl = Thread.currentThread().getContextClassLoader();
        // The OES class loader stays the context loader while the factory runs. It is switched
        // back when the factory returns or throws.
        Thread.currentThread().setContextClassLoader(c); 
        
        // Load OESPolicyService using factory from the OES class loader.
        OESPolicyService ps = null;
        try{
            // The class loader is passed to the factory as well as being set on the thread.
            ps = OESPolicyServiceFactory.getOESPolicyService(c, getDbUser(), getDbPassword(), getDbURL(),getUpdatePolicies());
        }
        catch (Exception e){
            PolicyLoadDataLogger.writeLog("Error getting the interface for OESPolicyService\n");
            PolicyLoadDataLogger.writeException(e);
            // Rewrapped as a plain Exception whose cause is the original.
            throw new Exception(e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(orgcl);
        }
        PolicyLoadDataLogger.writeLog("OESPolicyService Instance got successfully\n");
        
        return ps;
    }
    
    

    private File[] getAllPolicyFiles() {


        // The suffix test is case-sensitive, so a name ending in ".XML" is skipped, and any entry
        // whose name ends in ".xml", directories included, is accepted.
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".xml");
            }
        };


        File policyFileDir = new File(getPolicyFilepath());
        File[] policyFiles = null;
        if (policyFileDir.isDirectory()) {

            policyFiles =
                    policyFileDir.listFiles(filter);

            if (policyFiles != null) {
                PolicyLoadDataLogger.writeLog("Found " + policyFiles.length +
                                              " policy XML files in the specified directory");
            } else 
            {
                PolicyLoadDataLogger.writeLog("Retrieving policy files returned null!!");
            }
        } else 
        {
            PolicyLoadDataLogger.writeLog("Path specified for policy files is not a directory!!");
        }
        return policyFiles;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    private String getDbUser() {
        return dbUser;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    private String getDbPassword() {
        return dbPassword;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    private String getDbDriver() {
        return dbDriver;
    }

    public void setDbURL(String dbURL) {
        this.dbURL = dbURL;
    }

    private String getDbURL() {
        return dbURL;
    }

    public void setPolicyFilepath(String policyFilepath) {
        this.policyFilepath = policyFilepath;
    }

    public String getPolicyFilepath() {
        return policyFilepath;
    }
    
    public void setDbConn(Connection dbConn) {
        this.dbConn = dbConn;
    }
    
    private Connection getDbConn() throws Exception 
    {
        // Opened once and cached; instantiating the driver class lets drivers that register on
        // load add themselves to DriverManager before getConnection.
        if(dbConn == null){
                Class.forName(dbDriver).newInstance();
                dbConn = DriverManager.getConnection(getDbURL(), getDbUser(), getDbPassword());
           }
        return dbConn;
    }
    
    public static void addFile(String s) throws IOException {
        File f = new File(s);
        // Going through toURI escapes characters in the path before it becomes a URL.
        addURL(f.toURI().toURL());
    }
    
    /**
     * Parameter types of URLClassLoader.addURL(URL), used for the reflective lookup in addURL.
     */
    private static final Class[] parameters = new Class[]{URL.class};

    private static void addURL(URL url) throws IOException {
        // The context class loader must be a URLClassLoader; otherwise the cast throws
        // ClassCastException, which the IOException handler in loadOOTBPolicies does not catch.
        URLClassLoader sysloader = (URLClassLoader)Thread.currentThread().getContextClassLoader();
        Class sysClass = URLClassLoader.class;

        try {
            // addURL is protected in URLClassLoader, so setAccessible is needed; afterwards
            // classes loaded through that loader can see the added jar.
            Method method = sysClass.getDeclaredMethod("addURL",parameters);
            method.setAccessible(true);
            method.invoke(sysloader,new Object[]{ url });
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is only printed to standard error; the new IOException does not carry it.
            throw new IOException("Error loading the jar");
        }
    }
    
    
    /**
     * Names are relative to the jarFilesPath given to loadOOTBPolicies, and .zip entries are added
     * to the class loader the same way as .jar entries.
     */
    private static ArrayList<String> getJarsToBeLoaded(){
        ArrayList<String> jarList = new ArrayList<String>();
        jarList.add("iam-platform-utils.jar");
        jarList.add("iam-platform-authz-service.jar");
        jarList.add("iam-features-identity.zip");
        jarList.add("iam-features-configservice.zip");
        jarList.add("jps-api.jar");
        jarList.add("jps-ee.jar");
        jarList.add("jps-common.jar");
        jarList.add("jps-internal.jar");
        jarList.add("jps-manifest.jar");
        jarList.add("MicroSM.jar");
        jarList.add("javax.persistence_1.0.0.0_1-0-2.jar");
        jarList.add("org.eclipse.persistence_1.0.0.0_1-1-0.jar");
        jarList.add("identitystore.jar");
        jarList.add("jps-unsupported-api.jar");
        jarList.add("pd-internal.jar");
        jarList.add("jacc-spi.jar");
        jarList.add("iam-features-platformservice.zip");
        
      return jarList;
    }

    public void setUpdatePolicies(String updatePolicies) {
        this.updatePolicies = updatePolicies;
    }

    public String getUpdatePolicies() {
        return updatePolicies;
    }
}
