package oracle.iam.authzpolicydefn.loader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PolicyLoadDataLogger {

    private static final String LOG_FILE_NAME = "SeedPolicies.log";
    private static PrintWriter logFileWriter;
    private static File logFile;
    /**
     * Every member is static; the instance holds no state of its own.
     */
    private static PolicyLoadDataLogger logger = null;
    
    /** 
     *  Singleton Instance
     */
    
    public static PolicyLoadDataLogger getInstance(){
        if(logger == null){
            logger = new PolicyLoadDataLogger();
        }
        return logger;
    }
    
    /**
     * Creates a Log file in the log directory into which logs will be written to
     *
     * @param logDir : Directory where log file is to be created
     */

    public static void createLogFile(String logDir) {
        String fileSep = System.getProperty("file.separator");
        try {
            // Any log left by an earlier run is deleted first, so each run starts with an empty
            // file.
            logFile = new File(logDir + fileSep + LOG_FILE_NAME);
            if (logFile.exists()) 
            {
                logFile.delete();
            }
            logFile.createNewFile();
            // Auto-flush is on, so every println reaches the file at once, even if closeResources
            // is never called.
            logFileWriter = new PrintWriter(new FileWriter(logFile), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method writes to a log file .
     *
     * @param logMessage : String message to be written to the log file
     *
     */

    public static void writeLog(String logMessage) {
        // Messages written before createLogFile succeeds are dropped without notice.
        if (logFileWriter != null) 
        {
            logFileWriter.println(logMessage);
        }
    }
    
    /**
     * Method thats logs exceptions to the logfile.
     *
     * @param e : Exception object to record
     *
     */

    public static void writeException(Exception e) 
    {
        // Falls back to standard error when no log file is open, so exceptions are never lost.
        if (logFileWriter != null) 
        {
            e.printStackTrace(logFileWriter);
            logFileWriter.println("");
        } 
        else 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Closes the logfilewriter instance.
     */
    
    public static void closeResources() 
    {
        try 
        {
            if (logFileWriter != null) 
            {
                logFileWriter.close();
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    
}
