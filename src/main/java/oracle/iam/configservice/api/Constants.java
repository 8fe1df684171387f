/*
 * Defines the fixed vocabulary for configuring attributes of user, role, role category and
 * organization entities: privilege ids, display and data types, property keys, category and cache
 * key names, form attribute keys, error codes and string constants. Most enums expose a getter
 * that switches on the constant and starts from "", so a constant added to an enum without a
 * matching case yields an empty string rather than an error. None of the getters keep state except
 * DataTypes, whose static lists are filled once when that enum is initialised and are then shared
 * by every caller.
 */
package oracle.iam.configservice.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Different constant variables for user management.
 */

public class Constants {

    /**
     * Code that stores or compares these ids should use getId: for CREATE, UPDATE and DELETE the
     * id (for example "CREATE_ATTRIBUTE") differs from the constant's name, while for the other
     * five constants it is the same text.
     */
    public enum Privilege {

        CREATE("CREATE_ATTRIBUTE"),
        UPDATE("UPDATE_ATTRIBUTE"),
        DELETE("DELETE_ATTRIBUTE"),
        ADD_CATEGORY("ADD_CATEGORY"),
        DELETE_CATEGORY("DELETE_CATEGORY"),
        UPDATE_CATEGORY("UPDATE_CATEGORY"),
        SET_SEARCH_ATTRIBUTES("SET_SEARCH_ATTRIBUTES"),
        ADD_DERIVED_ATTRIBUTES("ADD_DERIVED_ATTRIBUTES");

        /**
         * Assigned only in the constructor, and no setter is shown, so each constant keeps the id
         * it was declared with.
         */
        private String id;

        Privilege(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * The names of these constants are used as strings. DataTypes.DISPLAY_TYPE lists their
     * toString() values, and LOV_DISPLAY_TYPE equals LOV's name, so renaming a constant changes
     * those strings too.
     */
    public enum DisplayType {

        TEXT,
        NUMBER,
        TEXTAREA,
        CHECKBOX,
        DOUBLE,
        DATE_ONLY,
        SECRET,
        LOCALE,
        TIME_ZONE,
        LOV;

    }

    /**
     * Has the same constant names as BackEndDataType, and both are turned into string lists in
     * DataTypes. A value such as "DATE" therefore appears in both lists.
     */
    public enum FrontEndDataType {

        STRING,
        DATE,
        NUMBER,
        BOOLEAN,
        FLOAT;

    }

    public enum BackEndDataType {

        STRING,
        DATE,
        NUMBER,
        BOOLEAN,
        FLOAT;

    }


    /**
     * Each constant has a key text returned by getValue. For example, MAX_SIZE gives "max-size"
     * and READ_ONLY gives "read-only".
     */
    public enum Properties {

        BULK_UPDATABLE,
        CATEGORY,
        DISPLAY_TYPE,
        ENCRYPTION,
        MAX_SIZE,
        MULTI_VALUED,
        READ_ONLY,
        SYSTEM_CONTROLLED,
        VISIBLE,
        CUSTOM,
        BACKEND_NAME,
        BACKEND_TYPE,
        BACKEND_REQUIRED,
        DEFAULT_VALUE,
        MLS,
        DESCRIPTION,
        TYPE,
        REQUIRED,
        USER_SEARCHABLE,
        POSSIBLE_VALUES_CODE,
        LOOKUP_QUERY,
        LOOKUP_QUERY_DISPLAY_COLUMN,
        LOOKUP_QUERY_SAVE_COLUMN;

        /**
         * All 23 constants have a case, so none returns "" today. The text cannot be derived
         * mechanically from the name because MLS breaks the pattern, so a new constant needs its
         * own case here or it will get "".
         */
        public String getValue() {
            String value = "";
            switch (this) {
                case BULK_UPDATABLE:
                    value = "bulk-updatable";
                    break;
                case CATEGORY:
                    value = "category";
                    break;
                case DISPLAY_TYPE:
                    value = "display-type";
                    break;
                case ENCRYPTION:
                    value = "encryption";
                    break;
                case VISIBLE:
                    value = "visible";
                    break;
                case MAX_SIZE:
                    value = "max-size";
                    break;
                case MULTI_VALUED:
                    value = "multi-valued";
                    break;
                case READ_ONLY:
                    value = "read-only";
                    break;
                case SYSTEM_CONTROLLED:
                    value = "system-controlled";
                    break;
                case CUSTOM:
                    value = "custom";
                    break;
                case BACKEND_NAME:
                    value = "backend-name";
                    break;
                case BACKEND_TYPE:
                    value = "backend-type";
                    break;
                case BACKEND_REQUIRED:
                    value = "backend-required";
                    break;
                case DEFAULT_VALUE:
                    value = "default-value";
                    break;
                // This is the only key kept in upper case. Every other case fits the rule of
                // lowercasing the name and replacing underscores with hyphens, for example
                // BULK_UPDATABLE giving "bulk-updatable".
                case MLS:
                    value = "MLS";
                    break;
                case DESCRIPTION:
                    value = "description";
                    break;
                case TYPE:
                    value = "type";
                    break;
                case REQUIRED:
                    value = "required";
                    break;
                case USER_SEARCHABLE:
                    value = "user-searchable";
                    break;
                case POSSIBLE_VALUES_CODE:
                    value = "possible-values-code";
                    break;
                case LOOKUP_QUERY:
                    value = "lookup-query";
                    break;
                case LOOKUP_QUERY_DISPLAY_COLUMN:
                    value = "lookup-query-display-column";
                    break;
                case LOOKUP_QUERY_SAVE_COLUMN:
                    value = "lookup-query-save-column";
                    break;

            }
            return value;
        }
    }

    public enum Encryption {

        CLEAR,
        ENCRYPT

    }

    /**
     * getCategoryName returns the section names: "properties", "categories" and
     * "categories.order".
     */
    public enum Categories {

        PROPERTIES,
        CATEGORIES,
        CATEGORIES_ORDER;

        public String getCategoryName() {

            String value = "";
            switch (this) {
                case PROPERTIES:
                    value = "properties";
                    break;
                case CATEGORIES:
                    value = "categories";
                    break;
                case CATEGORIES_ORDER:
                    // This name is joined with a dot, unlike the hyphenated property keys and the
                    // underscored cache keys.
                    value = "categories.order";
                    break;
            }
            return value;
        }
    }

    /**
     * Each constant bundles three strings: a display name, a configuration file path and a table
     * name. For example, ROLE gives "Role", "/db/identity/entity-definition/Role.xml" and "UGP".
     */
    public enum Entity {

        USER,
        ROLE,
        ROLE_CATEGORY,
        ORGANIZATION;

        public String getValue() {
            String value = "";
            switch (this) {
                case USER:
                    value = "User";
                    break;
                case ROLE:
                    value = "Role";
                    break;
                case ROLE_CATEGORY:
                    value = "RoleCategory";
                    break;
                case ORGANIZATION:
                    value = "Organization";
                    break;
            }
            return value;
        }

        /**
         * USER's path lies under "/file", while the other three share
         * "/db/identity/entity-definition". Code that assumes one common prefix for all entities
         * would therefore not find the user file.
         */
        public String getConfigPath() {
            String value = "";
            switch (this) {
                case USER:
                    value = "/file/User.xml";
                    break;
                case ROLE:
                    value = "/db/identity/entity-definition/Role.xml";
                    break;
                case ROLE_CATEGORY:
                    value = "/db/identity/entity-definition/RoleCategory.xml";
                    break;
                case ORGANIZATION:
                    value = "/db/identity/entity-definition/Organization.xml";
                    break;
            }
            return value;
        }

        /**
         * The table names do not follow from the entity names (USER gives "USR", ORGANIZATION
         * gives "ACT"), so they can only be obtained through this lookup.
         */
        public String getTable() {
            String value = "";
            switch (this) {
                case USER:
                    value = "USR";
                    break;
                case ROLE:
                    value = "UGP";
                    break;
                case ROLE_CATEGORY:
                    value = "ROLE_CATEGORY";
                    break;
                case ORGANIZATION:
                    value = "ACT";
                    break;
            }
            return value;
        }

    }


    /**
     * CACHE_CATEGORY gives "UserConfig". Every other constant gives its name in lower case with
     * underscores, for example LOV_CODES giving "lov_codes".
     */
    public enum Cache {

        CACHE_CATEGORY,
        ATTRIBUTES,
        CATEGORIES,
        SEARCHABLE_ATTRIBUTES,
        SIMPLE_SEARCH_ATTRIBUTES,
        ADVANCED_SEARCH_ATTRIBUTES,
        SEARCH_RESULTS_TABLE_ATTRIBUTES,
        LOV_CODES,
        ENTITY_KEY,
        DERIVED_ATTRIBUTES;

        public String getValue() {
            String value = "";
            switch (this) {
                case CACHE_CATEGORY:
                    value = "UserConfig";
                    break;
                case ATTRIBUTES:
                    value = "attributes";
                    break;
                case CATEGORIES:
                    value = "categories";
                    break;
                case SEARCHABLE_ATTRIBUTES:
                    value = "searchable_attributes";
                    break;
                case SIMPLE_SEARCH_ATTRIBUTES:
                    value = "simple_search_attributes";
                    break;
                case ADVANCED_SEARCH_ATTRIBUTES:
                    value = "advanced_search_attributes";
                    break;
                case SEARCH_RESULTS_TABLE_ATTRIBUTES:
                    value = "search_results_table_attributes";
                    break;
                case LOV_CODES:
                    value = "lov_codes";
                    break;
                case ENTITY_KEY:
                    value = "entity_key";
                    break;
                case DERIVED_ATTRIBUTES:
                    value = "derived_attributes";
            }
            return value;

        }
    }

    /**
     * Most keys have the form "<form name>.Attributes". The exceptions are LOV, which gives
     * "LOV.code", and DERIVED_ATTRIBUTES, which gives "Derived Attributes" with no dot.
     */
    public enum Operation {

        CREATE,
        MODIFY,
        SIMPLE_SEARCH,
        ADVANCED_SEARCH,
        LOV,
        DERIVED_ATTRIBUTES;

        public String getKeyForFormAttributes() {
            String value = "";
            switch (this) {
                case CREATE:
                    value = "Create Form.Attributes";
                    break;
                case MODIFY:
                    value = "Modify Form.Attributes";
                    break;
                case SIMPLE_SEARCH:
                    value = "Simple Search.Attributes";
                    break;
                case ADVANCED_SEARCH:
                    value = "Advanced Search.Attributes";
                    break;
                case LOV:
                    value = "LOV.code";
                    break;
                case DERIVED_ATTRIBUTES:
                    value = "Derived Attributes";
                    break;
            }
            return value;

        }

        /**
         * Only ADVANCED_SEARCH has a key here, "Search Results.Attributes". Every other operation,
         * such as SIMPLE_SEARCH, returns "", so an empty string means that operation has no
         * result-attributes key.
         */
        public String getKeyForResultFormAttribues() {
            String value = "";
            switch (this) {
                case ADVANCED_SEARCH:
                    value = "Search Results.Attributes";
                    break;
            }
            return value;
        }

    }

    /**
     * An int limit of 4000. It is not paired with MIN_ATTR_SIZE below, which is a String holding
     * its own name rather than a number.
     */
    public static final int MAX_ATTR_SIZE = 4000;

    /**
     * Holds the text "MIN_ATTR_SIZE", not a numeric size.
     */
    public static final String MIN_ATTR_SIZE = "MIN_ATTR_SIZE";

    public static final String UTF_8 = "UTF-8";


    public static final String USER_MANAGEMENT_CONFIG = "USER_MANAGEMENT_CONFIG";

    /**
     * The trailing dot lets an attribute name be appended directly. For example, "global.udf." +
     * "Title" gives "global.udf.Title".
     */
    public static final String UDF_BUNDLE_KEY_PREFIX = "global.udf.";

    public static final String LOV_DISPLAY_TYPE = "LOV";

    public static final String ORG_KEY = "act_key";

    public static final String NOTIFICATION_LANGUAGES = "Notification.Languages";

    public static final String NOTIFICATION_FORMNAME = "User Defined Field Definition.FormName";

    public static final String NOTIFICATION_DATATYPE = "User Defined Field Definition.DataType";

    /**
     * These language names use "~" in place of a space. Each pairs with a locale code below:
     * SIMP_CHINESE with "zh_CN", TRAD_CHINESE with "zh_TW" and BRAZILIAN_PROTUGUESE with "pt_BR".
     */
    public static final String SIMP_CHINESE = "Simplified~Chinese";

    public static final String TRAD_CHINESE = "Traditional~Chinese";

    public static final String BRAZILIAN_PROTUGUESE = "Brazilian~Portuguese";

    public static final String LOCALE_SIMP_CHINESE = "zh_CN";

    public static final String LOCALE_TRAD_CHINESE = "zh_TW";

    public static final String LOCALE_BRAZILIAN_PROTUGUESE = "pt_BR";

    /**
     * The pattern allows digits, then at most one dot, then digits. With String.matches, "12.5",
     * ".5" and "12." pass, while "1.2.3" and "-1" fail. The empty string also passes because every
     * part of the pattern is optional.
     */
    public static final String DOUBLE_FILTER_PATTERN = "[0-9]*\\.?[0-9]*";

    /**
     * A resource bundle base name in dotted package form.
     */
    public static final String CONFIG_RESOURCE_BUNDLE = "oracle.iam.configservice.agentry.resources.Agent";

    /**
     * This is the key that LocaleUtil.getStringValue reads from a multi-language map to get its
     * single string value.
     */
    public static final String MLS_BASE_VALUE = "base";

    public static enum SearchResultType {

        SIMPLE_SEARCH_RESULT, FULL_SEARCH_RESULT

    }

    /**
     * These constants carry no message text or numeric code; the constant alone identifies each
     * error.
     */
    public static enum ErrorCodes {

        ATTRIBUTE_EXISTS,
        ATTRIBUTE_NOT_EXISTS,
        INVALID_CATEGORY,
        ATTRIBUTE_MUST_REQUIRED,
        REQUIRED_AND_READONLY,
        SYSTEM_CONTROLLED_AND_READONLY,
        ATTRIBUTE_IN_FORM,
        OOTB_ATTRIBUTE_NO_DELETE,
        OOTB_ATTRIBUTE_CANNOT_MODIFY,
        CANNOT_UPDATE_TO_NOT_REQUIRED,
        CANNOT_UPDATE_TO_REQUIRED,
        ENTITY_CANNOT_BE_NULL,
        ATTRIBUTE_SIZE_DECREASED,
        SYSCONTROLLED_AND_BULKUPDATABLE_BOTH,
        DEFAULT_VALUE_NOT_IN_LOV,
        DEFAULT_VALUE_SHOULD_BE_NUMBER,
        DEFAULT_VALUE_SHOULD_BE_TRUE_OR_FALSE,
        LOOKUP_QUERY_LOV_CANNOT_HAVE_DEFAULT_VALUE,
        INVALID_LOV_LOOKUP_CODE,
        CANNOT_MODIFY_EXISTING_LOV_OPTIONS,
        INVALID_LOV_ATTRIBUTE_SIZE,
        UNABLE_TO_GET_COLUMN_SIZE,
        ATTRIBUTE_CANNOT_BE_CREATED_FOR_LOCALE_AND_TIMEZONE,
        INVALID_LOV_LOOKUP_COLUMN_TO_SAVE,
        INVALID_LOV_LOOKUP_COLUMN_TO_DISPLAY,
        INVALID_LOV_LOOKUP_QUERY
    }

    public static enum DataTypes {
        DISPLAY_TYPE, FRONTEND_TYPE, BACKEND_TYPE;

        /**
         * Java initialises an enum's constants first, then these static fields, then the static
         * block below. The lists are therefore full before any outside call to getValues.
         */
        static List<String> displayValues = new ArrayList<String>();
        static List<String> frontendValues = new ArrayList<String>();
        static List<String> backendValues = new ArrayList<String>();


        static {
            // The lists are filled by hand in declaration order. A constant added to DisplayType,
            // FrontEndDataType or BackEndDataType is missing from its list until a matching add is
            // written here.
            displayValues.add(DisplayType.TEXT.toString());
            displayValues.add(DisplayType.NUMBER.toString());
            displayValues.add(DisplayType.TEXTAREA.toString());
            displayValues.add(DisplayType.CHECKBOX.toString());
            displayValues.add(DisplayType.DOUBLE.toString());
            displayValues.add(DisplayType.DATE_ONLY.toString());
            displayValues.add(DisplayType.SECRET.toString());
            displayValues.add(DisplayType.LOCALE.toString());
            displayValues.add(DisplayType.TIME_ZONE.toString());
            displayValues.add(DisplayType.LOV.toString());

            frontendValues.add(FrontEndDataType.STRING.toString());
            frontendValues.add(FrontEndDataType.DATE.toString());
            frontendValues.add(FrontEndDataType.NUMBER.toString());
            frontendValues.add(FrontEndDataType.BOOLEAN.toString());
            frontendValues.add(FrontEndDataType.FLOAT.toString());

            backendValues.add(BackEndDataType.STRING.toString());
            backendValues.add(BackEndDataType.DATE.toString());
            backendValues.add(BackEndDataType.NUMBER.toString());
            backendValues.add(BackEndDataType.BOOLEAN.toString());
            backendValues.add(BackEndDataType.FLOAT.toString());
        }

        /**
         * Returns the shared static list itself, not a copy, so an add or remove made by a caller
         * changes the result of every later call. The ArrayList created on the first line is
         * always replaced, because the three cases cover every constant.
         */
        public List<String> getValues() {
            List<String> list = new ArrayList<String>();
            switch (this) {
                case DISPLAY_TYPE:
                    list = displayValues;
                    break;
                case FRONTEND_TYPE:
                    list = frontendValues;
                    break;
                case BACKEND_TYPE:
                    list = backendValues;
                    break;
            }
            return list;
        }
    }

    /**
     * TableColumns and SqlScripts carry no values beyond their constant names.
     */
    public static enum TableColumns {

        LKU_KEY, LKV_KEY, LKV_ENCODED, LKV_DECODED, LKU_TYPE_STRING_KEY

    }

    public static enum SqlScripts {
        GET_LKU_KEY, GET_LKV_VALUES, GET_LKU_CODES
    }
}
