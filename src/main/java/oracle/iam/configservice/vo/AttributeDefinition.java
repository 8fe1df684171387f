/*
 * Holds an attribute's name and a property map keyed by each Constants.Properties value string, so
 * setting a property again keeps the last value.
 */
package oracle.iam.configservice.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.configservice.api.Constants;

/** An attribute of an entity type with its properties (Constants.Properties), each under its property name. */
public class AttributeDefinition implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public AttributeDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getProperty(Constants.Properties property) {
		return properties.get(property.getValue());
	}

	public void setProperty(Constants.Properties property, Object value) {
		properties.put(property.getValue(), value);
	}

	/**
	 * Visible unless the VISIBLE property reads "false": an absent property gives "null" and
	 * counts as visible, while Boolean.FALSE or "false" hides.
	 */
	public boolean isVisible() {
		return !"false".equals(String.valueOf(getProperty(Constants.Properties.VISIBLE)));
	}

	/**
	 * Stored as a String, the form that metadata round trips give back.
	 */
	public void setVisible(boolean visible) {
		setProperty(Constants.Properties.VISIBLE, Boolean.toString(visible));
	}
}
