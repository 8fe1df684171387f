/*
 * Holds one job parameter as a plain bean of name, data type, value and flags; nothing here checks
 * or converts a field, and any field may stay unset.
 */
package oracle.iam.scheduler.vo;

import java.io.Serializable;

/**
 * A parameter of a job: its name, data type ("Number", "Boolean", "String") and value.
 */
public class JobParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String dataType;
	/**
	 * Stored as given; nothing in this class checks the value against dataType, so a "Number"
	 * parameter can hold any Serializable.
	 */
	private Serializable value;
	/**
	 * A flag only: setValue and getValue neither encrypt nor decrypt the value.
	 */
	private boolean encrypted;
	private String helpText;
	/**
	 * A flag only: this class does not enforce that a required parameter has a value.
	 */
	private boolean required;
	/**
	 * Set and read as given; nothing here derives it from the name.
	 */
	private String parameterKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}
}
