/*
 * Reads form definitions straight from the SDK, SDC and SDP tables through the shared query
 * helpers. Lists come back as result sets labelled with column codes, and a single property value
 * comes back as a string. The two lookups by key first confirm that the parent row exists, so an
 * unknown form or field raises its own not-found exception rather than giving an empty result.
 */
package Thor.API.Operations.impl;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormFieldNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;

/**
 * Form definitions: forms (SDK: the form's table and active version), their fields per version (SDC:
 * column name, label, field type) and the fields' properties (SDP).
 */
public class tcFormDefinitionOperationsIntfImpl extends tcOperationsBase implements tcFormDefinitionOperationsIntf {

	public tcFormDefinitionOperationsIntfImpl() {
		super("tcFormDefinitionOperationsIntf");
	}

	/** Forms matching the column codes given (Structure Utility.Key, Structure Utility.Table Name). */
	public tcResultSet findForms(Map attributes) throws tcAPIException {
		// params collects the values that the filter binds; they are passed below as the
		// statement's arguments, in order.
		Vector<String> params = new Vector<String>();
		String filter = getQueryFilter(attributes, params);
		// The filter text is appended after WHERE 1=1, which gives it a condition to follow.
		return result("SELECT SDK_KEY \"Structure Utility.Key\", SDK_NAME \"Structure Utility.Table Name\", "
				+ "SDK_ACTIVE_VERSION \"Structure Utility.Active Version\" FROM SDK WHERE 1=1" + filter, params.toArray());
	}

	public tcResultSet getFormFields(long formKey, int version) throws tcAPIException, tcFormNotFoundException {
		// The version itself is not checked: a known form with no fields at that version gives an
		// empty result, while an unknown form key throws.
		if (rows("SELECT SDK_KEY FROM SDK WHERE SDK_KEY = ?", formKey).isEmpty())
			throw new tcFormNotFoundException(String.valueOf(formKey));
		return result("SELECT SDC_KEY \"Structure Utility.Additional Columns.Key\", SDC_NAME \"Structure Utility.Additional Columns.Name\", "
				+ "SDC_LABEL \"Structure Utility.Additional Columns.Field Label\", SDC_FIELD_TYPE \"Structure Utility.Additional Columns.Field Type\" "
				+ "FROM SDC WHERE SDK_KEY = ? AND SDC_VERSION = ? ORDER BY SDC_KEY", formKey, version);
	}

	public String getFormFieldPropertyValue(long fieldKey, String property)
			throws tcAPIException, tcPropertyNotFoundException, tcFormFieldNotFoundException {
		// Checking the field first separates an unknown field from a known field that lacks the
		// property.
		if (rows("SELECT SDC_KEY FROM SDC WHERE SDC_KEY = ?", fieldKey).isEmpty())
			throw new tcFormFieldNotFoundException(String.valueOf(fieldKey));
		List<Map<String, Object>> values = rows("SELECT SDP_PROPERTY_VALUE FROM SDP WHERE SDC_KEY = ? AND SDP_PROPERTY_NAME = ?", fieldKey, property);
		if (values.isEmpty())
			throw new tcPropertyNotFoundException(property);
		// The first row read is the one returned.
		return (String) values.get(0).get("SDP_PROPERTY_VALUE");
	}
}
