package com.selmedor.xl.dataobj.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

/**
 * What the SoD check of a process task needs: the SoD fields of a form (<FORM>_SODCHECKSTATUS,
 * _SODCHECKREFID, _SODCHECKRESULT, _SODCHECKVIOLATION, _SODCHECKTIMESTAMP), the form's IT resource
 * field, the IT resource's topology and the pending task of a process by name.
 */
public class SODUtils {

	/** The time in the database's date format (yyyy-MM-dd HH:mm:ss). */
	public static String getFormattedDate(tcDataProvider db, long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** The column of the form's IT resource field (field type ITResourceLookupField), "" when none. */
	public static String getITResFieldName(tcFormDefinitionOperationsIntf formDefinitionIntf, long formKey, int version)
			throws tcAPIException, tcFormNotFoundException {
		tcResultSet fields = formDefinitionIntf.getFormFields(formKey, version);
		try {
			for (int i = 0; i < fields.getRowCount(); i++) {
				fields.goToRow(i);
				if ("ITResourceLookupField".equals(fields.getStringValue("Structure Utility.Additional Columns.Field Type")))
					return fields.getStringValue("Structure Utility.Additional Columns.Name");
			}
		} catch (tcColumnNotFoundException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		return "";
	}

	public static Map populateFormUpdateMap(String formName, String status, String referenceId, String result, String violations, String date) {
		Map<String, String> values = new HashMap<String, String>();
		values.put(formName + "_SODCHECKSTATUS", status);
		values.put(formName + "_SODCHECKREFID", referenceId);
		values.put(formName + "_SODCHECKRESULT", result);
		values.put(formName + "_SODCHECKVIOLATION", violations);
		values.put(formName + "_SODCHECKTIMESTAMP", date);
		return values;
	}

	/** The key of the process's pending task of that name, 0 when there is none. */
	public long findPendingTaskInstance(tcDataProvider db, String taskName, long orcKey) {
		try {
			tcDataSet ds = PreparedStatementUtil.run(db, "SELECT SCH_KEY FROM OSI JOIN MIL ON OSI.MIL_KEY = MIL.MIL_KEY "
					+ "WHERE ORC_KEY = ? AND MIL_NAME = ? AND SCH_STATUS = 'P'", orcKey, taskName);
			return ds.isEmpty() ? 0L : Long.parseLong(ds.getString("SCH_KEY"));
		} catch (tcDataSetException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** The IT resource's parameter TopologyName, "" when it has none. */
	public static String getTopologyNameFromConnectorITResource(tcITResourceInstanceOperationsIntf itResourceIntf, long itResKey)
			throws tcAPIException {
		tcResultSet parameters = itResourceIntf.getITResourceInstanceParameters(itResKey);
		try {
			for (int i = 0; i < parameters.getRowCount(); i++) {
				parameters.goToRow(i);
				if ("TopologyName".equals(parameters.getStringValue("IT Resources Type Parameter.Name")))
					return parameters.getStringValue("IT Resources Type Parameter Value.Value");
			}
		} catch (tcColumnNotFoundException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		return "";
	}
}
