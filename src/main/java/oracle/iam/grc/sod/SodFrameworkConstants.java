/*
 * Holds only static constants: SIL table and column names, XML registration tags, internal
 * keystore settings, JAXP schema-validation property names, SoD analysis types and status texts,
 * and cache category and module names. Its only behaviour is static initialization when the class
 * loads. That step builds the keystore path from the file.separator system property and fills the
 * module-to-category map. Several column constants in different tables hold the same string.
 */
package oracle.iam.grc.sod;

import java.util.HashMap;

/**
 * Defines the Constants used in the SoD Integration Library.
 */
public class SodFrameworkConstants {

    /**
     * SIL_TYPES tables related constants
     */
    public final static String TABLE_TYPES = "SIL_TYPES";
    /**
     * Same string as TABLE_SYSTEM_TYPE_COL_TYPES_KEY and TABLE_SERVICE_COMPONENT_COL_TYPES_KEY, so
     * the column carries one name in SIL_TYPES, SIL_SYSTEM_TYPE and SIL_SERVICE_COMP.
     */
    public final static String TABLE_TYPES_COL_TYPES_KEY = "SIL_TYPES_KEY";
    public final static String TABLE_TYPES_COL_NAME = "SIL_TYPES_NAME";
    public final static String TABLE_TYPES_COL_TYPE_CATEGORY_KEY = "SIL_TYPE_CATEGORY_KEY";
    /**
     * Unlike the constants around them, these three hold texts such as "IdM System" rather than
     * SIL_ column names.
     */
    public final static String TABLE_TYPES_COL_NAME_VALUE_IDM = "IdM System";
    public final static String TABLE_TYPES_COL_NAME_VALUE_SOD = "SoD Engine";
    public final static String TABLE_TYPES_COL_NAME_VALUE_SRC = "Sod Source DataStore";

    /**
     * SIL_SYSTEM_TYPE tables related constants
     */
    public final static String TABLE_SYSTEM_TYPE = "SIL_SYSTEM_TYPE";
    /**
     * SIL_SYSTEM_TYPE_KEY also names a column in SIL_SYSTEM and SIL_SCO_STY_JOIN.
     */
    public final static String TABLE_SYSTEM_TYPE_COL_SYSTEM_TYPE_KEY = "SIL_SYSTEM_TYPE_KEY";
    public final static String TABLE_SYSTEM_TYPE_COL_NAME = "SIL_SYSTEM_TYPE_NAME";
    public final static String TABLE_SYSTEM_TYPE_COL_INFO_XML = "SIL_SYSTEM_TYPE_INFO_XML";
    public final static String TABLE_SYSTEM_TYPE_COL_TYPES_KEY = "SIL_TYPES_KEY";

    /**
     * SIL_TYPE_CATEGORY tables related constants
     */
    public final static String TABLE_TYPE_CATEGORY = "SIL_TYPE_CATEGORY";
    public final static String TABLE_TYPE_CATEGORY_COL_TYPE_CATEGORY_KEY = "SIL_TYPE_CATEGORY_KEY";
    public final static String TABLE_TYPE_CATEGORY_COL_NAME = "SIL_TYPE_CATEGORY_NAME";

    /**
     * SIL_SYSTEM tables related constants
     */
    public final static String TABLE_SYSTEM = "SIL_SYSTEM";
    /**
     * SIL_SYSTEM_KEY recurs as a column name in SIL_PARAMETERS and SIL_ASYNCH_INFO.
     */
    public final static String TABLE_SYSTEM_COL_SYSTEM_KEY = "SIL_SYSTEM_KEY";
    public final static String TABLE_SYSTEM_COL_SYSTEM_NAME = "SIL_SYSTEM_NAME";
    public final static String TABLE_SYSTEM_COL_SYSTEM_TYPE_KEY = "SIL_SYSTEM_TYPE_KEY";

    /** SIL Parameter table related constants */
    public final static String TABLE_PARAMETERS = "SIL_PARAMETERS";
    public final static String TABLE_PARAMETERS_COL_PARAMETERS_KEY = "SIL_PARAMETERS_KEY";
    public final static String TABLE_PARAMETERS_COL_SYSTEM_KEY = "SIL_SYSTEM_KEY";
    public final static String TABLE_PARAMETERS_COL_NAME = "SIL_PARAMETERS_NAME";
    public final static String TABLE_PARAMETERS_COL_VALUE = "SIL_PARAMETERS_VALUE";

    /**
     * SIL_SERVICE_COMP tables related constants
     */
    public final static String TABLE_SERVICE_COMPONENT = "SIL_SERVICE_COMP";
    public final static String TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_KEY = "SIL_SERVICE_COMP_KEY";
    public final static String TABLE_SERVICE_COMPONENT_COL_TYPES_KEY = "SIL_TYPES_KEY";
    public final static String TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_NAME = "SIL_SERVICE_COMP_SERVICE_NAME";
    public final static String TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_CLASS = "SIL_SERVICE_COMP_CLASS";
    public final static String TABLE_SERVICE_COMPONENT_COL_INFO_XML = "SIL_SERVICE_COMP_INFO_XML";
    /**
     * These four component names reappear, prefixed with "SIL-", in the cache names below. The
     * literals are written out separately, so renaming one does not rename the other.
     */
    public final static String TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_NAME_SoDAnalysisExecutionOper = "SoDAnalysisExecutionOper";
    public final static String TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_NAME_CallBackIdMOper = "CallBackIdMOper";
    public final static String TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_NAME_IdMvsSoDDataTransformationOper = "IdMvsSoDDataTransformationOper";
    public final static String TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_NAME_SoDDataValidationOper = "SoDDataValidationOper";

    /**
     * SIL_SCO_STY_JOIN tables related constants
     */
    public final static String TABLE_SCOMP_SYSTYPE_JOIN = "SIL_SCO_STY_JOIN";
    /**
     * Both columns of this join table reuse the key column names of SIL_SERVICE_COMP and
     * SIL_SYSTEM_TYPE.
     */
    public final static String TABLE_SCOMP_SYSTYPE_JOIN_COL_SERVICE_COMPONENT_KEY = "SIL_SERVICE_COMP_KEY";
    public final static String TABLE_SCOMP_SYSTYPE_JOIN_COL_SYSTEM_TYPE_KEY = "SIL_SYSTEM_TYPE_KEY";

    /**
     * SIL_ASYNCH_INFO tables related constants
     */
    public final static String TABLE_SIL_ASYNCH_INFO = "SIL_ASYNCH_INFO";
    public final static String TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_KEY = "SIL_ASYNCH_INFO_KEY";
    public final static String TABLE_SIL_ASYNCH_INFO_COL_SIL_SYSTEM_KEY = "SIL_SYSTEM_KEY";
    public final static String TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_IDM_OPER_ID = "SIL_ASYNCH_INFO_IDM_OPER_ID";
    public final static String TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_SOD_ANL_ID = "SIL_ASYNCH_INFO_SOD_ANL_ID";
    public final static String TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_ANL_TYPE = "SIL_ASYNCH_INFO_ANL_TYPE";
    public final static String TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_ANL_RESULT = "SIL_ASYNCH_INFO_ANL_RESULT";
    public final static String TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_CURRENT_STA = "SIL_ASYNCH_INFO_CURRENT_STA";

    /**
     * XML related constants
     */
    public final static String SIL_XML_NAME_SPACE = "";
    public final static String SIL_XML_BASE_TAG = "SILRegistration";

    /**
     * XML related constants
     */
    public final static String XML_NAME_SPACE = "XML_NAME_SPACE";
    /**
     * XML_NAME_SPACE and XML_BASE_TAG each hold their own constant name as the value, not tag text
     * like SIL_XML_BASE_TAG.
     */
    public final static String XML_BASE_TAG = "XML_BASE_TAG";

    /**
     * Internal SIL Key store Constants.
     */
    public final static String INTERNAL_KSTORE_LOCATION = "security" + System.getProperty("file.separator") + ".silinternalkeystore";
    public final static String KSTORE_PASSWORD = "<keystore-password>";
    /**
     * JCEKS is a Java platform keystore type that can hold secret keys. The keystore path above is
     * built once at class load, for example security/.silinternalkeystore on Unix-like systems.
     */
    public final static String KSTORE_TYPE = "JCEKS";
    /**
     * These are two JCE provider class names, one from the Sun JCE and one from the IBM JCE.
     */
    public final static String KSTORE_PROVIDER = "com.sun.crypto.provider.SunJCE";
    public final static String KSTORE_PROVIDER_IBM = "com.ibm.crypto.provider.IBMJCE";
    public final static String KSTORE_DBSECRET_ALIAS = "SILINTERNAL";
    public final static String KSTORE_DBSECRET_PASSWORD = "<dbsecret-password>";
    /**
     * CBC is cipher block chaining, a mode in which a cipher needs an initialization vector
     * besides the key.
     */
    public final static String KSTORE_DBSECRET_BLOCKMODE = "CBC";
    public final static String SECURITY_SYMM_PROVIDER = "oracle.iam.grc.sod.encryption.DefaultDBEncryptionImplInternal";

    /**
     * Configuration File related Constants.
     */
    public final static String SIL_CONFIG_FILE_NAME = "SILConfig.xml";
    /**
     * Standard JAXP property names: setting schemaLanguage to W3C_XML_SCHEMA, and schemaSource to
     * a schema, turns on XML Schema validation for a DocumentBuilderFactory.
     */
    public final static String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    public final static String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    public final static String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
    /**
     * Also the system property name that DocumentBuilderFactory.newInstance consults to pick an
     * implementation.
     */
    public final static String JAXP_PARSER_DOM_FACTORY = "javax.xml.parsers.DocumentBuilderFactory";

    /**
     * SOD ANALYSIS Constants.
     */
    public static final String SODANALYSIS_TYP_PREV = "PREVENTIVE";
    public static final String SODANALYSIS_TYP_DET = "DETECTIVE";
    /**
     * Ends with ": " so that a percentage can be appended, for example "...Percentage Completed :
     * 40".
     */
    public static final String SODANALYSIS_STATUS_INPROGRESS = "SoD Analysis in Progress, Percentage Completed : ";
    public static final String SODANALYSIS_STATUS_COMPLETED = "SoD Analysis Completed";
    /**
     * Three outcome texts: violations present, none present, or analysis not finished.
     */
    public static final String SODANALYSIS_RESULT_VIOLATION = "SoD Violations present";
    public static final String SODANALYSIS_RESULT_SUCCESS = "No SoD Violations";
    public static final String SODANALYSIS_RESULT_INCOMPLETE = "SoD Analysis is Incomplete";

    /**
     * SIL Cache Related Constants
     */
    public final static String SIL_CACHE_CATEGORY = "SIL";
    /**
     * Each of these four is "SIL-" plus a service component name, for example
     * SIL-SoDAnalysisExecutionOper. The last two use SystemContext and ServiceComponent instead.
     */
    public final static String SIL_CACHE_DATATRANS = "SIL-IdMvsSoDDataTransformationOper";
    public final static String SIL_CACHE_DATAVALID = "SIL-SoDDataValidationOper";
    public final static String SIL_CACHE_SODANL = "SIL-SoDAnalysisExecutionOper";
    public final static String SIL_CACHE_CALLBACKIDM = "SIL-CallBackIdMOper";
    public final static String SIL_CACHE_SYSCTX = "SIL-SystemContext";
    public final static String SIL_CACHE_SCOMP = "SIL-ServiceComponent";

    /**
     * SIL Cache Constants
     */
    public static final String SIL_MODULENAME_REGISTRATION = "SIL.REGISTRATION";
    /**
     * The map below assigns both module names to the category "SIL", the same text as
     * SIL_CACHE_CATEGORY but written as a separate literal.
     */
    public static final String SIL_MODULENAME_SCOMP = "SIL.SERVICECOMP";

    /**
     * Enabled and disabled flags held as upper-case text.
     */
    public static final String CONFIG_ENABLED = "TRUE";
    public static final String CONFIG_DISABLED = "FALSE";
    public final static String SIL_DOC_ELEM = "";
    public final static String SIL_DOC_ELEM_NAME = "SIL";
    /**
     * Filled by an instance initializer in an anonymous HashMap subclass when the class loads. The
     * raw type accepts keys and values of any type.
     */
    public static final HashMap CACHE_CATEGORY_MODULE_NAME_MAPPING = new HashMap() {
        {
            put(SIL_MODULENAME_REGISTRATION, "SIL");
            put(SIL_MODULENAME_SCOMP, "SIL");
        }
    };

}
