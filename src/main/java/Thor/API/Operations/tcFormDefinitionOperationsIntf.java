/*
 * Three lookups on form definitions, each answering with a tcResultSet or a String and declaring
 * tcAPIException; those that take a key also declare checked exceptions for a missing form, field
 * or property.
 */
package Thor.API.Operations;

import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormFieldNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcPropertyNotFoundException;

/** The legacy operations on form definitions: forms, their fields per version, field properties. */
public interface tcFormDefinitionOperationsIntf extends tcUtilityOperationsIntf {
	tcResultSet findForms(Map attributes) throws tcAPIException;

	tcResultSet getFormFields(long formKey, int version) throws tcAPIException, tcFormNotFoundException;

	String getFormFieldPropertyValue(long fieldKey, String property)
			throws tcAPIException, tcPropertyNotFoundException, tcFormFieldNotFoundException;
}
