/*
 * Reads and writes form data keyed by process instance or object instance. Child rows are named by
 * the child form's key plus the parent instance key, or by their own row key for update and
 * removal. Reads answer with tcResultSet, and every method declares tcAPIException, most with
 * not-found exceptions beside it.
 */
package Thor.API.Operations;

import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Exceptions.tcVersionNotFoundException;

/**
 * The legacy operations on form data: the process form of a process instance with its child table
 * rows, and the object form of an object instance. Values are given by column name.
 */
public interface tcFormInstanceOperationsIntf extends tcUtilityOperationsIntf {
	long getProcessFormDefinitionKey(long processInstanceKey) throws tcAPIException, tcProcessNotFoundException;

	int getActiveVersion(long formKey) throws tcAPIException, tcFormNotFoundException;

	/**
	 * Unlike its neighbours, it declares tcVersionNotFoundException rather than
	 * tcProcessNotFoundException.
	 */
	int getProcessFormVersion(long processInstanceKey) throws tcAPIException, tcVersionNotFoundException;

	tcResultSet getProcessFormData(long processInstanceKey)
			throws tcAPIException, tcProcessNotFoundException, tcFormNotFoundException;

	/**
	 * This has the widest failure list of the interface: besides the not-found cases, callers must
	 * handle invalid values, missing required data and tcNotAtomicProcessException.
	 */
	void setProcessFormData(long processInstanceKey, Map values) throws tcAPIException, tcInvalidValueException,
			tcNotAtomicProcessException, tcFormNotFoundException, tcRequiredDataMissingException, tcProcessNotFoundException;

	tcResultSet getChildFormDefinition(long formKey, int version)
			throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException;

	tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey)
			throws tcAPIException, tcProcessNotFoundException, tcFormNotFoundException;

	/**
	 * Returns a long key. The update and remove methods below name a child row by such a row key
	 * together with the child form key, and all three writers declare only tcAPIException, with no
	 * not-found exceptions.
	 */
	long addProcessFormChildData(long childFormKey, long processInstanceKey, Map values) throws tcAPIException;

	void updateProcessFormChildData(long childFormKey, long rowKey, Map values) throws tcAPIException;

	void removeProcessFormChildData(long childFormKey, long rowKey) throws tcAPIException;

	tcResultSet getObjectFormData(long objectInstanceKey) throws tcAPIException, tcFormNotFoundException;

	tcResultSet getObjectFormChildData(long childFormKey, long objectInstanceKey) throws tcAPIException, tcFormNotFoundException;

	/**
	 * Writes the object form by object instance key and declares only tcAPIException and
	 * tcFormNotFoundException, far fewer than setProcessFormData.
	 */
	void setObjectFormData(long objectInstanceKey, Map values) throws tcAPIException, tcFormNotFoundException;
}
