/*
 * Maps a provider-instance element: the provider-class and repository attributes plus an optional
 * parameters child that holds repeated parameter elements, each with a name attribute and one or
 * more value elements. JAXB fills the fields directly, and only getters are offered. The list
 * getters return the live lists, not copies.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for provider-instance-type: the provider class that keeps the entities, the repository
 * it works on and its parameters, each with one or more values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "provider-instance-type", propOrder = { "parameters" })
public class ProviderInstanceType {

    // Null when the element has no parameters child, so callers must check it before calling
    // getParameter.
    protected ProviderInstanceType.Parameters parameters;
    @XmlAttribute(name = "provider-class", required = true)
    protected String providerClass;
    @XmlAttribute
    protected String repository;

    public ProviderInstanceType.Parameters getParameters() {
	return parameters;
    }

    public String getProviderClass() {
	return providerClass;
    }

    public String getRepository() {
	return repository;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parameter" })
    public static class Parameters {

	protected List<ProviderInstanceType.Parameters.Parameter> parameter;

	// Creates an empty list on the first call when JAXB found no parameter elements, so it never
	// returns null. Adding to or removing from the returned list changes this object.
	public List<ProviderInstanceType.Parameters.Parameter> getParameter() {
	    if (parameter == null) {
		parameter = new ArrayList<ProviderInstanceType.Parameters.Parameter>();
	    }
	    return this.parameter;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class Parameter {

	    @XmlElement(required = true)
	    protected List<String> value;
	    @XmlAttribute(required = true)
	    protected String name;

	    public List<String> getValue() {
		if (value == null) {
		    value = new ArrayList<String>();
		}
		return this.value;
	    }

	    public String getName() {
		return name;
	    }
	}
    }
}
