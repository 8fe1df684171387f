package oracle.iam.sso.config.io;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers for console output and java.util.logging; console output does not depend on the
 * logger level.
 */
public class MsgLogger {

    /**
     * To log the messages.
     */
    private static Logger logger = Logger
                    .getLogger("oimcfgtool logger");

    /**
     * Template name of the usage document.
     */
    private static String USAGE_TEMPLATE_NAME = "SSOConfigToolUsage.txt";


    /**
     * Displays given message on console.
     * @param msg Message to be displayed.
     */
    public static void displayMsg(String msg) {
        // println adds its own newline, so each message is followed by one blank line.
        System.out.println(msg + "\n");
    }

    /**
     * Logs the given message as warning.
     * @param msg Message to be logged.
     */
    public static void logWarning(String msg) {
        logger.warning(msg);
    }

    /**
     * Logs the given message as error.
     * @param msg Message to be logged.
     */
    public static void logError(String msg) {
        // Errors go to the console as well as the log, unlike warnings and info, which are only
        // logged.
        displayMsg("ERROR: " + msg);
        logger.severe(msg);
    }

    /**
     * Logs the given message as error.
     * @param msg Message to be logged.
     * @param t Cause of the error.
     */
    public static void logError(String msg, Throwable t) {
        logError(msg);
        // Published when debug logs are on; the stack trace is printed to stderr regardless.
        logger.log(Level.SEVERE, msg, t);
        t.printStackTrace();
    }

    /**
     * Log debug info messages.
     * @param msg Message to be logged.
     */
    public static void logInfo(String msg) {
        logger.info(msg);
    }


    /**
     * Turns on debug information.
     */
    public static void setDebugLogOn() {
        displayMsg("Turning on debug logs");
        logger.setLevel(Level.ALL);
    }

    /**
     * Turns off debug information.
     */
    public static void setDebugLogOff() {
        displayMsg("Turning off debug logs");
        // OFF suppresses warnings and errors in the log too; messages from displayMsg still appear
        // on the console.
        logger.setLevel(Level.OFF);
    }

    /**
     * Prints out a line surrounded by blank lines.
     * @param heading Heading of the section.
     */
    public static void printSectionHeading(final String heading) {
        System.out.println("\n\n********* " + heading + " *********\n");
    }

    /**
     * Marks the end of the section with blank lines.
     */
    public static void endSection() {
        System.out.println("\n\n********* ********* *********\n");
    }

    /**
     * Breaks a line in the output.
     */
    public static void lineBreak() {
        System.out.println("\n");
    }

    /**
     * Prints out the usage of the oim cfg tool.
     * @throws IOException If there is an error getting usage doc.
     */
    public static void printUsage() throws IOException {

        // Loaded through the classpath lookup, i.e. templates/SSOConfigToolUsage.txt.
        String usageTxt = InputCollecter.getTemplate(USAGE_TEMPLATE_NAME);

        System.out.println(usageTxt);
    }

}
