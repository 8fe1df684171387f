package oracle.iam.platform.authz.vo;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

/**
 * This class allows to pick information about the managed server and also add a file handler to the logging mechanism
 * to make OES control the logging for itself.
 */
public class OESLogUtil {

    /**
     * This is the prefix common to all loggers in the OES package
     */
    public static final String OES_LOGGER_PREFIX = "oracle.jps";

    /**
     * Environment variable key used to get the OIM home directory from environment
     */
    public static final String OIM_ORACLE_HOME_ENV_VAR = "OIM_ORACLE_HOME";

    /**
     * Name of the log file where OES logs will be written
     */
    public static final String LOG_FILE_NAME = "microsm.log";

    private static Logger oesLogger;

    /**
     * Adds a file handler to the oes logger so that oes controls the logging mechanism
     */
    public static void addOESLogHandler() {
        // Every failure below is logged as a warning and swallowed, so startup goes on without the
        // file handler. The handler writes one file capped at 10,000,000 bytes. With a count of 1
        // there are no numbered backups: when the cap is reached the same file starts over.
        try {
            //Get oes root logger to which the handler would be attached; kept, so that its handler is not lost
            Logger logger = oesLogger = Logger.getLogger(OES_LOGGER_PREFIX);
            //do not use parent handlers
            logger.setUseParentHandlers(false);
            //set the log level to FINE
            logger.setLevel(Level.FINE);
            //get the log file pattern
            final String filePattern = getFilePattern();
            //create a file handler with a size limit
            final FileHandler fh = new FileHandler(filePattern, 10000000, 1);
            //use simple formatter
            fh.setFormatter(new SimpleFormatter());
            OESLogHolder.LOGGER.log(Level.FINE, "IAM-1010015", filePattern);
            //add handler to logger
            logger.addHandler(fh);

        } catch (final Exception e) {
            // A missing OIM_ORACLE_HOME also ends up here. The level and the switch away from
            // parent handlers, made above, stay in effect after any failure.
            OESLogHolder.LOGGER.log(Level.WARNING, "IAM-1010014", e);
        }
    }

    /**
     * Gets the pattern for the file where log should be written
     *
     * @return File pattern for log files
     */
    public static String getFilePattern() {
        // If OIM_ORACLE_HOME is unset, the StringBuffer constructor throws NullPointerException.
        // This method does not catch it. Example: home "/u01/oim" and server "oim_server1" give
        // "/u01/oim/oim_server1-microsm.log" on a "/" file system.
        final StringBuffer filePattern = new StringBuffer(System.getenv(OIM_ORACLE_HOME_ENV_VAR));
        filePattern.append(File.separator);
        filePattern.append(getManagedServerName()).append("-");
        filePattern.append(LOG_FILE_NAME);
        return filePattern.toString();
    }

    /**
     * Get the directory to which temp files generated need to be written
     *
     * @return Path
     */
    public static String getTempDirectory() {
        // Same layout as getFilePattern, ending in "OESTEMP", e.g. "/u01/oim/oim_server1-OESTEMP".
        // Only the path is built; nothing is created on disk. An unset OIM_ORACLE_HOME throws
        // NullPointerException.
        final StringBuffer filePattern = new StringBuffer(System.getenv(OIM_ORACLE_HOME_ENV_VAR));
        filePattern.append(File.separator);
        filePattern.append(getManagedServerName()).append("-");
        filePattern.append("OESTEMP");
        return filePattern.toString();
    }

    /**
     * Gets the name of the managed server in which OES is running. If this information cannot be read, then the
     * weblogic.Name environment variable or a default server name is returned
     *
     * @return The name of the server
     */
    public static String getManagedServerName() {
        String managedServerName = null;
        // The JNDI name and MBean names are WebLogic runtime ones. Outside such a server any step
        // throws, and the catch block falls back.
        try {
            final InitialContext ctx = new InitialContext();
            // Get a reference to MBeanServer interface
            final MBeanServer mBeanServer = (MBeanServer) ctx.lookup("java:comp/env/jmx/runtime");
            // get a reference to RuntimeService
            final ObjectName runtimeServiceObjectName = new ObjectName(
                    "com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
            // get a reference to ServerRuntime
            final ObjectName managedServerObjectName = (ObjectName) mBeanServer.getAttribute(
                    runtimeServiceObjectName, "ServerRuntime");
            // get server name
            managedServerName = (String) mBeanServer.getAttribute(managedServerObjectName, "Name");
        } catch (final Exception e) {
            // Fallback order: the environment variable "weblogic.Name", then the fixed name
            // "oimserver".
            OESLogHolder.LOGGER.log(Level.WARNING, "IAM-1010042", e);
            //take environment variable otherwise
            managedServerName = System.getenv("weblogic.Name");
            //if still null
            if (managedServerName == null) {
                //take some default
                managedServerName = "oimserver";
            }
        }
        // Both path builders call this, so every call repeats the lookup and writes this log line.
        OESLogHolder.LOGGER.log(Level.INFO, "IAM-1010041", managedServerName);
        return managedServerName;
    }
}
