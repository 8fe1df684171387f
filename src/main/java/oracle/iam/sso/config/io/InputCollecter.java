package oracle.iam.sso.config.io;

import java.io.BufferedReader;
import java.io.Console;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.iam.sso.config.OPERATIONS;
import oracle.iam.sso.config.props.AbstractCfgProperties;
import oracle.iam.sso.config.props.AccessCfgProperties;
import oracle.iam.sso.config.props.CSFCfgProperties;
import oracle.iam.sso.config.props.LDAPCfgProperties;
import oracle.iam.sso.config.props.LDAPUpgradeProperties;
import oracle.iam.sso.config.props.MDSCfgProperties;
import oracle.iam.sso.config.props.Property;
import oracle.iam.sso.config.props.WeblogicCfgProperties;

/**
 * <P>Inputs from console or other external stores.
 *
 */
public class InputCollecter {

    /**
     * Map that holds the propertyDisplayName->propertyValue.
     */
    private static Map<String, String> propValMap = new HashMap<String, String>();

    /**
     * User inputs loaded from the profile file.
     */
    private static boolean readProfile = false;

    /**
     * Root location of all the templates.
     */
    private static final String TEMPLATE_LOC = "templates/";

    /**
     * * Template name of SSO Config input profile.
     */
    private static final String SSO_PROFILE_TEMPLATE_NAME = "sso-config.profile.template";

    /**
     * Console to interact with user.
     */
    private static Console console;

    /**
     * Delimiter between Input name -> Input value.
     */
    public static final String DELIMITER = " :-";

    /**
     * Name of the profile file that holds the inputs.
     */
    public static final String INPUT_PROFILE_FILE_NAME = "sso-config.profile";

    /**
     * Seeds the configuration properties with the user inputs.
     */
    public static void seedUsrInputs(List<Property> ldapCfgPropList) {


        // Load the inputs from the profile file first.
        loadInputsFrmProfileFile();

        // Profile values take precedence over prompts, password fields included; only display
        // names missing from the profile are asked for, in list order.
        for (Property prop : ldapCfgPropList) {

            // Query console for values not given in the profile file

            String propDisplayName = prop.getDisplayName();
            String propVal;

            // Keys are exact display names, so "LDAP Port  :-3060" (two spaces) is stored under
            // "LDAP Port " and the property is still prompted for.
            if (propValMap.containsKey(propDisplayName)) {
                propVal = propValMap.get(propDisplayName);
            } else if (prop.isPasswordField()) {
                propVal = getPasswdValFrmConsole(propDisplayName);
            } else {
                propVal = getPropValFrmConsole(propDisplayName,
                        prop.getDefaultValue());
            }

            // An empty answer with no default ends here: the property keeps its previous value and
            // only a warning is logged.
            if (propVal == null || (propVal.isEmpty())) {
                MsgLogger.logWarning("Empty value passed for "
                                + propDisplayName);
            } else {
                prop.setVal(propVal);
            }
        }
    }

    /**
     * Initialzes the console to interact with the user.
     */
    private static void initializeConsole() {

        // Initialize console
        if (console == null) {
            console = System.console();
        }
        // System.console() is null when the JVM has no interactive terminal, e.g. with redirected
        // input, so any prompt then fails with IllegalStateException.
        if (console == null) {
            MsgLogger
                    .logError("Error initializing console");
            throw new IllegalStateException(
                    "Error initializing console");
        } else {
            MsgLogger
                    .logInfo("Initialized console sucessfully");
        }
    }

    /**
     * Retrieves the property value from console for the corresponding
     * name.
     *
     * @param propDisplayName
     *            Name of the property.
     * @param defaultVal Default value.
     * @return Value for the corresponding input.
     */
    private static String getPropValFrmConsole(final String propDisplayName,
                                               final String defaultVal) {

        initializeConsole();

        // Read property value from console
        System.out.print("Enter " + propDisplayName);

        if (defaultVal != null && !defaultVal.isEmpty()) {
            System.out.print("[" + defaultVal + "]");
        }

        System.out.print(": ");

        String propVal = console.readLine();
        // An empty answer takes the default; with no default the result stays "" for the caller to
        // reject.
        if (propVal == null || propVal.isEmpty()) {
            propVal = defaultVal;
        }
        // Answers are cached by display name, so a later call for the same name reuses this value
        // until a successful profile load replaces the map.
        propValMap.put(propDisplayName, propVal);

        return propVal;
    }

    /**
     * Retrieves the property value from console for the corresponding
     * name.
     *
     * @param propDisplayName Name of the password property.
     * @return Value for the corresponding input.
     */
    private static String getPasswdValFrmConsole(final String propDisplayName) {

        initializeConsole();

        // readPassword does not echo input; there is no default, so an empty entry returns "".
        char[] oldPassword =
                console.readPassword("Enter " + propDisplayName + ": ");

        String propVal = oldPassword == null ? null : new String(oldPassword);

        // Cached in the same map, so another list with the same display name reuses this password
        // without prompting.
        propValMap.put(propDisplayName, propVal);

        return propVal;
    }


    /**
     * Reads the given file and returns file contents.
     * @param docLocation Location of the file.
     * @return Contents of the file as a String.
     * @throws IOException If there is an error reading the file.
     */
    public static String readFile(final String docLocation)
            throws IOException {

        MsgLogger.logInfo("Reading " + docLocation + "...");

        // A relative path is resolved against the working directory, so the profile is read from
        // where the tool is started.
        BufferedReader input =
                new BufferedReader(new FileReader(docLocation));

        MsgLogger.logInfo("Initialized input streams");

        StringBuilder buffer = new StringBuilder();

        String line;


        // readLine drops line terminators; each line is re-ended with "\n", so "a\r\nb" becomes
        // "a\nb\n".
        while ((line = input.readLine()) != null) {
            buffer.append(line + "\n");
        }

        input.close();

        MsgLogger.logInfo("Read " + docLocation + " sucessfully");

        return buffer.toString();
    }

    /**
     * Loads the inputs from the sso-config.profile file once, if it can be read.
     */
    private static void loadInputsFrmProfileFile() {

        // The flag is set only after a successful read, so after an IOException the next call
        // tries the file again.
        if (readProfile) {
            MsgLogger
                    .logInfo("Inputs from profile file already loaded.");
            return;
        } else {
            MsgLogger.logInfo("Inputs from profile file not loaded.");
        }

        try {
            String profileData;

            MsgLogger.displayMsg("Loading inputs from "
                            + INPUT_PROFILE_FILE_NAME);

                // On a successful read the map is replaced below, discarding any values answered
                // on the console earlier.
                profileData = readFile(INPUT_PROFILE_FILE_NAME);

                // Tokenize and load map.
                StringTokenizer inputDataLines =
                        new StringTokenizer(profileData, "\n");

                // Initialize propValMap
                propValMap = new HashMap<String, String>();

                // StringTokenizer skips empty lines, so blank lines in the profile are never
                // parsed.
                while (inputDataLines.hasMoreTokens()) {

                    String inputLine = inputDataLines.nextToken();

                    // The pattern has no regex metacharacters, so it matches the literal " :-":
                    // "LDAP Port :-3060" gives ["LDAP Port", "3060"].
                    String[] propNameVal = inputLine.split(DELIMITER);

                    // Headings, lines without the delimiter, lines with a second delimiter, and
                    // "Name :-" lines (split drops the trailing empty string) are all skipped, so
                    // those properties get prompted for.
                    if (propNameVal.length == 2) {
                        String name = propNameVal[0];
                        String val = propNameVal[1];
                        propValMap.put(name, val);
                        MsgLogger.logInfo("Loaded " + name + " -> " + val);
                    }
                }

            readProfile = true;

            MsgLogger.displayMsg("Completed loading inputs from "
                            + INPUT_PROFILE_FILE_NAME);
            MsgLogger.displayMsg("Remaining inputs will be queried from "
                            + "console.");

        } catch (IOException e) {
            MsgLogger.logWarning("Error loading inputs from profile. "
                    + e);
            MsgLogger.displayMsg("Input values will be queried from console");
        }
    }

    /**
     * Reads the given template from the classpath.
     * @param templateName Name of the template.
     * @return Contents of the template.
     * @throws IOException If there is an error reading the template.
     */
    public static String getTemplate(final String templateName)
            throws IOException {

        // Templates come from the classpath under templates/, not from the working directory.
        ClassLoader cl = (new InputCollecter()).getClass().
                getClassLoader();
        MsgLogger.logInfo("Initialized classloader");
        InputStream inputStream =
                cl.getResourceAsStream(TEMPLATE_LOC + templateName);

        BufferedReader input =
                new BufferedReader(new InputStreamReader(inputStream));

        MsgLogger.logInfo("Initialized input streams");

        StringBuilder buffer = new StringBuilder();

        String line;


        while ((line = input.readLine()) != null) {
            buffer.append(line + "\n");
        }

        input.close();

        // Only a blank result is rejected; a template holding nothing but whitespace counts as
        // unreadable.
        if (buffer.toString().trim().isEmpty()) {
            MsgLogger.logError("Unable to read template "
                    + templateName);
            throw new IllegalStateException("Unable to read template " +
                    templateName);
        }

        return buffer.toString();
    }

    /**
     * Returns sso-config.profile.
     * @return sso-config.profile.
     */
    public static String getSSOConfigProfileAsStr() {
        StringBuilder buffer = new StringBuilder();
        try {
        // Template text first, then one section per bean in this fixed order; the headings written
        // below carry no delimiter and are ignored when the file is read back.
        buffer.append(getTemplate(SSO_PROFILE_TEMPLATE_NAME));

        buffer.append(getPrintablePropertyNames(new AccessCfgProperties()));

        buffer.append(getPrintablePropertyNames(new MDSCfgProperties()));

        buffer.append(getPrintablePropertyNames(new CSFCfgProperties()));

        buffer.append(getPrintablePropertyNames(new WeblogicCfgProperties()));

        buffer.append(getPrintablePropertyNames(new LDAPCfgProperties()));

        buffer.append(getPrintablePropertyNames(new LDAPUpgradeProperties()));

        } catch (IOException e) {
            // On an IOException the partial buffer is returned; a failed template read leaves it
            // empty. IllegalStateException from getTemplate is not caught here.
            MsgLogger.logError("Error reading " + SSO_PROFILE_TEMPLATE_NAME,
                    e);
        }
        return buffer.toString();

    }

    /**
     * Creates a sso-config profile nd populates the parts that are not coming
     * from the template.
     * @param cfgProps Inputs for the portion of the template to be populated.
     * @return Populated value of profile for cfgProps.
     */
    private static String getPrintablePropertyNames(
            final AbstractCfgProperties cfgProps) {

        // Writes lines in the format loadInputsFrmProfileFile parses, e.g. "LDAP Port :-3060".
        StringBuilder profileString = new StringBuilder("*** "
                        + cfgProps.getOpDesc() + " ***\n\n");

        profileString.append("Following operations consume these inputs - \n");

        for (OPERATIONS op : cfgProps.getUsingOps()) {
            profileString.append(op.displayName() + "\n");
        }

        profileString.append("\n\n");

        for (Property prop : cfgProps.getCfgPropertiesList()) {

            // Ignore passwd fields
            if (prop.isPasswordField()) {
                // Password fields are left out of the generated profile, so a profile built from
                // it leads to console prompts for them.
                continue;
            }

            profileString.append(prop.getDisplayName());

            profileString.append(DELIMITER);

            // A property with no default is written as "Domain Name :-", which the loader skips,
            // so it is still prompted for.
            if (prop.getDefaultValue() != null) {
                profileString.append(prop.getDefaultValue());
            }

            profileString.append("\n");
        }

        profileString.append("**** ***** ***** ***** \n\n\n");

        return profileString.toString();
    }
}
