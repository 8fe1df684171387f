/*
 * Reads and writes the data rows of forms whose tables are named only at run time. Methods that
 * touch form data first resolve a table name, through table for a form key, processForm for a
 * process instance or objectForm for an object instance, and splice that name into their SQL,
 * while every value goes in as a parameter. Writes pass through assignments, which refuses any
 * column that is not a field of the form, and through write, which builds the UPDATE. Only adding
 * and removing child rows end with trigger; updating a child row does not.
 */
package Thor.API.Operations.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Exceptions.tcVersionNotFoundException;
import Thor.API.Operations.tcFormInstanceOperationsIntf;

import com.selmedor.xl.dataobj.tcScheduleItem;

/**
 * Form data. Each form keeps its rows in its own table (SDK_NAME): a row key column <TABLE>_KEY, the
 * version column <TABLE>_VERSION and the form's fields (SDC_NAME). A process form row carries the
 * ORC_KEY of its process instance, an object form row the OBI_KEY of its object instance, and a child
 * form row the key column of its parent's row. Only the form's field columns can be written. Adding
 * or removing a child row starts again the tasks of its process that the child form triggers.
 */
public class tcFormInstanceOperationsIntfImpl extends tcOperationsBase implements tcFormInstanceOperationsIntf {

	public tcFormInstanceOperationsIntfImpl() {
		super("tcFormInstanceOperationsIntf");
	}

	/**
	 * Turns a form key into its table name, which callers put into SQL text; an unknown key throws
	 * tcFormNotFoundException carrying that key.
	 */
	private String table(long formKey) throws tcAPIException, tcFormNotFoundException {
		List<Map<String, Object>> form = rows("SELECT SDK_NAME FROM SDK WHERE SDK_KEY = ?", formKey);
		if (form.isEmpty())
			throw new tcFormNotFoundException(String.valueOf(formKey));
		return (String) form.get(0).get("SDK_NAME");
	}

	/** The table of the process instance's form. */
	private String processForm(long processInstanceKey) throws tcAPIException, tcProcessNotFoundException, tcFormNotFoundException {
		// A process whose package has no form gives key 0 here, so this throws
		// tcFormNotFoundException, but with the process instance key rather than a form key.
		long formKey = getProcessFormDefinitionKey(processInstanceKey);
		if (formKey <= 0)
			throw new tcFormNotFoundException(String.valueOf(processInstanceKey));
		return table(formKey);
	}

	private String objectForm(long objectInstanceKey) throws tcAPIException, tcFormNotFoundException {
		// A missing object instance and an object without a form both end as
		// tcFormNotFoundException with the instance key.
		List<Map<String, Object>> form = rows("SELECT OBJ.SDK_KEY FROM OBI JOIN OBJ ON OBI.OBJ_KEY = OBJ.OBJ_KEY WHERE OBI_KEY = ?", objectInstanceKey);
		if (form.isEmpty() || form.get(0).get("SDK_KEY") == null)
			throw new tcFormNotFoundException(String.valueOf(objectInstanceKey));
		return table(((Number) form.get(0).get("SDK_KEY")).longValue());
	}

	/** "C1 = ?, C2 = ?" for the values' columns, each a field of the form; their values go to args. */
	private String assignments(String table, Map values, List<Object> args, String separator) throws tcAPIException {
		StringBuilder sql = new StringBuilder();
		// Each key of values is checked, ignoring case, against the field names of every version
		// of the form that owns this table, before the name is put into SQL.
		for (Object column : values.keySet()) {
			if (rows("SELECT SDC_KEY FROM SDC JOIN SDK ON SDC.SDK_KEY = SDK.SDK_KEY WHERE SDK_NAME = ? AND UPPER(SDC_NAME) = UPPER(?)", table, column).isEmpty())
				throw new tcAPIException(table + "." + column);
			// Placeholders and arguments are added in the same key order, so they stay aligned:
			// {A=1, B=2} gives "A = ?, B = ?" with args [1, 2].
			sql.append(sql.length() == 0 ? "" : separator).append(column).append(" = ?");
			args.add(values.get(column));
		}
		return sql.toString();
	}

	private void write(String table, Map values, String where, Object key) throws tcAPIException {
		List<Object> args = new ArrayList<Object>();
		String set = assignments(table, values, args, ", ");
		// The row key goes last, matching the WHERE placeholder that follows all the SET ones.
		args.add(key);
		// An empty map gives no SET clause and so no statement at all; a key that matches no row
		// updates nothing and raises no error.
		if (!set.isEmpty())
			update("UPDATE " + table + " SET " + set + " WHERE " + where + " = ?", args.toArray());
	}

	public long getProcessFormDefinitionKey(long processInstanceKey) throws tcAPIException, tcProcessNotFoundException {
		// Joins the process instance to its package to reach the package's form; no such process
		// throws, and a package without a form gives 0.
		List<Map<String, Object>> process = rows("SELECT PKG.SDK_KEY FROM ORC JOIN PKG ON ORC.PKG_KEY = PKG.PKG_KEY WHERE ORC_KEY = ?", processInstanceKey);
		if (process.isEmpty())
			throw new tcProcessNotFoundException(String.valueOf(processInstanceKey));
		Number formKey = (Number) process.get(0).get("SDK_KEY");
		return formKey == null ? 0L : formKey.longValue();
	}

	public int getActiveVersion(long formKey) throws tcAPIException, tcFormNotFoundException {
		// Called only so that an unknown form key throws tcFormNotFoundException before the
		// version is read.
		table(formKey);
		return ((Number) rows("SELECT SDK_ACTIVE_VERSION FROM SDK WHERE SDK_KEY = ?", formKey).get(0).get("SDK_ACTIVE_VERSION")).intValue();
	}

	public int getProcessFormVersion(long processInstanceKey) throws tcAPIException, tcVersionNotFoundException {
		try {
			String table = processForm(processInstanceKey);
			// The version column is named after the table and read under the alias V.
			List<Map<String, Object>> row = rows("SELECT " + table + "_VERSION V FROM " + table + " WHERE ORC_KEY = ?", processInstanceKey);
			if (!row.isEmpty() && row.get(0).get("V") != null)
				return ((Number) row.get(0).get("V")).intValue();
		} catch (tcProcessNotFoundException | tcFormNotFoundException e) {
		}
		// Reached when the process, its form, its row or its version is missing; the exceptions
		// caught above are swallowed so that each of these cases ends here.
		throw new tcVersionNotFoundException(String.valueOf(processInstanceKey));
	}

	/** Starts again the tasks of the process that an insert or delete of the child form's rows triggers. */
	private void trigger(long childFormKey, long processInstanceKey) throws tcAPIException {
		try {
			// Any failure of the task restart is wrapped as tcAPIException, with its cause kept.
			tcScheduleItem.startProcessTasks(getDataBase(), processInstanceKey, childFormKey);
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	public tcResultSet getProcessFormData(long processInstanceKey) throws tcAPIException, tcProcessNotFoundException, tcFormNotFoundException {
		String table = processForm(processInstanceKey);
		// SELECT * leaves the labels as the table's own column names, not column codes.
		return result("SELECT * FROM " + table + " WHERE ORC_KEY = ?", processInstanceKey);
	}

	public void setProcessFormData(long processInstanceKey, Map values) throws tcAPIException, tcProcessNotFoundException, tcFormNotFoundException {
		write(processForm(processInstanceKey), values, "ORC_KEY", processInstanceKey);
	}

	public tcResultSet getChildFormDefinition(long formKey, int version) throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException {
		// Valid versions run from 1 to the active version: with active version 3, versions 0 and 4
		// throw "formKey/0" and "formKey/4". An unknown form throws tcFormNotFoundException first.
		if (version < 1 || version > getActiveVersion(formKey))
			throw new tcVersionNotDefinedException(formKey + "/" + version);
		return result("SELECT SDH_CHILD_KEY \"Structure Utility.Child Tables.Child Key\", SDH_CHILD_VERSION \"Structure Utility.Child Tables.Child Version\", "
				+ "SDK_NAME \"Structure Utility.Child Tables.Child Table Name\" FROM SDH JOIN SDK ON SDH_CHILD_KEY = SDK_KEY "
				+ "WHERE SDH_PARENT_KEY = ? AND SDH_PARENT_VERSION = ? ORDER BY SDH_CHILD_KEY", formKey, version);
	}

	public tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey)
			throws tcAPIException, tcProcessNotFoundException, tcFormNotFoundException {
		String parent = processForm(processInstanceKey), child = table(childFormKey);
		// A child row points to its parent row through a column named <PARENT>_KEY, so the join
		// keeps the child rows of the parent row that has that ORC_KEY.
		return result("SELECT C.* FROM " + child + " C JOIN " + parent + " P ON C." + parent + "_KEY = P." + parent + "_KEY WHERE P.ORC_KEY = ?",
				processInstanceKey);
	}

	public long addProcessFormChildData(long childFormKey, long processInstanceKey, Map values) throws tcAPIException {
		try {
			String parent = processForm(processInstanceKey), child = table(childFormKey);
			// The columns are validated now, with a throw-away argument list, so a bad column
			// fails before the new row is inserted.
			assignments(child, values, new ArrayList<Object>(), ", ");
			long rowKey = nextKey();
			// INSERT ... SELECT copies the parent row's key for that process into the new row,
			// which gets only its own key and that link. Zero rows inserted means the process has
			// no form row, which is reported as "PARENT.processKey".
			if (update("INSERT INTO " + child + " (" + child + "_KEY, " + parent + "_KEY) SELECT ?, " + parent + "_KEY FROM " + parent + " WHERE ORC_KEY = ?",
					rowKey, processInstanceKey) == 0)
				throw new tcAPIException(parent + "." + processInstanceKey);
			// The fields are set by an UPDATE on the new row, and the task restart follows only
			// after both statements.
			write(child, values, child + "_KEY", rowKey);
			trigger(childFormKey, processInstanceKey);
			return rowKey;
		} catch (tcProcessNotFoundException | tcFormNotFoundException e) {
			// Not-found exceptions are wrapped because this method declares only tcAPIException.
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	public void updateProcessFormChildData(long childFormKey, long rowKey, Map values) throws tcAPIException {
		try {
			String child = table(childFormKey);
			// No task restart follows an update; an unknown row key or an empty map changes
			// nothing and raises no error.
			write(child, values, child + "_KEY", rowKey);
		} catch (tcFormNotFoundException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	public void removeProcessFormChildData(long childFormKey, long rowKey) throws tcAPIException {
		try {
			String child = table(childFormKey);
			List<Map<String, Object>> processes = new ArrayList<Map<String, Object>>();
			// DISTINCT yields each parent table once, even when several parent versions name this
			// child, so one table is not searched twice.
			for (Map<String, Object> form : rows("SELECT DISTINCT SDK_NAME FROM SDH JOIN SDK ON SDH_PARENT_KEY = SDK_KEY WHERE SDH_CHILD_KEY = ?", childFormKey)) {
				String parent = (String) form.get("SDK_NAME");
				// The processes are read before the delete, because afterwards the child row and
				// its link to the parent are gone.
				processes.addAll(rows("SELECT ORC_KEY FROM " + parent + " WHERE " + parent + "_KEY IN (SELECT " + parent + "_KEY FROM " + child + " WHERE "
						+ child + "_KEY = ?)", rowKey));
			}
			// An unknown row key deletes nothing, and since no process was collected, no task
			// restarts.
			update("DELETE FROM " + child + " WHERE " + child + "_KEY = ?", rowKey);
			// One restart for each process collected.
			for (Map<String, Object> process : processes)
				trigger(childFormKey, ((Number) process.get("ORC_KEY")).longValue());
		} catch (tcFormNotFoundException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	public tcResultSet getObjectFormData(long objectInstanceKey) throws tcAPIException, tcFormNotFoundException {
		// Object form rows are found by OBI_KEY, and SELECT * keeps the raw column names as
		// labels.
		return result("SELECT * FROM " + objectForm(objectInstanceKey) + " WHERE OBI_KEY = ?", objectInstanceKey);
	}

	public tcResultSet getObjectFormChildData(long childFormKey, long objectInstanceKey) throws tcAPIException, tcFormNotFoundException {
		// The same parent-to-child join as for process forms, but the parent row is chosen by
		// OBI_KEY.
		String parent = objectForm(objectInstanceKey), child = table(childFormKey);
		return result("SELECT C.* FROM " + child + " C JOIN " + parent + " P ON C." + parent + "_KEY = P." + parent + "_KEY WHERE P.OBI_KEY = ?",
				objectInstanceKey);
	}

	public void setObjectFormData(long objectInstanceKey, Map values) throws tcAPIException, tcFormNotFoundException {
		// The same rules as setProcessFormData: only form fields are accepted, and an empty map
		// writes nothing.
		write(objectForm(objectInstanceKey), values, "OBI_KEY", objectInstanceKey);
	}
}
