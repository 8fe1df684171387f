package oracle.iam.sso.config.props;

import oracle.iam.sso.config.io.MsgLogger;

/**
 * <P>
 * Bean that holds properties required for OIM config tool. - Display name of
 * the property - Value of the property.
 * 
 */
public class Property {

    /**
     * Display name of the property.
     */
    private final String displayName;

    /**
     * Property value.
     */
    private String propValue = "";

    /**
     * If there is a default value that should be displayed here.
     */
    private final String defaultValue;

    /**
     * Whether or not this is a password field or not.
     */
    private final boolean isPasswdField;

    /**
     * Constructs the property object with the display name of the property.
     * 
     * @param displayName
     *            Display name of the property.
     * @param defaultVal 
     *              Default value of the property.
     * @param isPasswdField
     *              Whether or not this is a password field.
     */
    public Property(String displayName, String defaultVal,
            boolean isPasswdField) {

        // An empty or null name is logged as an error; construction continues either way.
        isValidString(displayName);
        this.displayName = displayName;
        this.defaultValue = defaultVal;
        this.isPasswdField = isPasswdField;
    }

    /**
     * Constructs the property object with the display name of the property.
     * 
     * @param displayName
     *            Display name of the property.
     * @param isPasswdField
     *              Whether or not this is a password field.
     */
    public Property(String displayName,
            boolean isPasswdField) {

        isValidString(displayName);
        this.displayName = displayName;
        this.isPasswdField = isPasswdField;
        // The two-argument form stores "" as default, which the prompt shows as no default and the
        // profile writes as an empty value.
        this.defaultValue = "";
    }

    /**
     * Asserts whether the given string is a valid string.
     * 
     * @param inptString
     *            Value of the property.
     * @return true If the given string is a valid string.
     */
    private boolean isValidString(final String inptString) {

        // Null and "" are refused, but whitespace such as " " counts as valid.
        if (inptString == null || inptString.isEmpty()) {

            MsgLogger.logError("Invalid value provided for "
                            + this.displayName);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the value to the property.
     * 
     * @param propValue
     *            Value of the property.
     */
    public void setVal(final String propValue) {

        // Null or empty values are logged and ignored, so the value stays as it was; it starts as
        // "".
        if (isValidString(propValue)) {

            this.propValue = propValue;
        }
    }

    /**
     * Returns the value of the property.
     * 
     * @return Value of the property.
     */
    public String val() {

        return this.propValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isPasswordField() {
        return isPasswdField;
    }

    /**
     * val() starts as "" and setVal never stores null or "", so false means no value was ever set.
     */
    public boolean assertPropVal() {

        boolean isBeanInitialized = true;

        if (val() == null || val().length() == 0) {
            isBeanInitialized = false;
        }

        return isBeanInitialized;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{[Display Name," + getDisplayName() + "]");
        builder.append("{[Default Val," + getDefaultValue() + "]");
        // Password values are never included, so logging a property does not print the entered
        // password.
        if (!isPasswordField()) {
            builder.append("[Prop val," + val() + "]");
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Overloads rather than overrides equals(Object), so collections and Objects.equals compare by
     * identity. Compares display name and current value only, not the default or password flag.
     */
    public boolean equals(Property prop) {

        boolean isEqual = true;

        if (!prop.getDisplayName().equals(getDisplayName())) {
            isEqual = false;
        }

        if (!prop.val().equals(val())) {
            isEqual = false;
        }

        return isEqual;
    }

}
