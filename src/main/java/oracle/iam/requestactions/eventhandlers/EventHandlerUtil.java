package oracle.iam.requestactions.eventhandlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import Thor.API.tcResultSet;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;

/**
 * What the provisioning handlers share: the process instance and process form of a resource
 * instance, and the mapping of the orchestration's values, given by field label, onto form columns.
 * Child form values come as a list of ChildTableRecord under the child form's key.
 */
class EventHandlerUtil {

	/** The process instance of the resource instance; 0 when it cannot be found. */
	static long getProcessInstanceKey(tcProvisioningOperationsIntf provisioningIntf, long oiuKey) {
		try {
			return provisioningIntf.getProcessInstanceKey(oiuKey);
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-2040014", e);
			return 0L;
		}
	}

	/** The key of the process instance's form; 0 when it has none or cannot be found. */
	static long getSDKKey(tcFormInstanceOperationsIntf formInstanceIntf, long processInstanceKey) {
		try {
			return formInstanceIntf.getProcessFormDefinitionKey(processInstanceKey);
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-2040014", e);
			return 0L;
		}
	}

	/** The form's fields of that version: label to column name. */
	static HashMap<String, String> getParentFormLabelFieldMap(tcFormDefinitionOperationsIntf formDefIntf, String sdkName, long sdkKey,
			int version) throws Exception {
		HashMap<String, String> labelFieldMap = new HashMap<String, String>();
		tcResultSet fields = formDefIntf.getFormFields(sdkKey, version);
		for (int i = 0; i < fields.getRowCount(); i++) {
			fields.goToRow(i);
			labelFieldMap.put(fields.getStringValue("Structure Utility.Additional Columns.Field Label"),
					fields.getStringValue("Structure Utility.Additional Columns.Name"));
		}
		return labelFieldMap;
	}

	/** The orchestration's values of the form's fields, by column name. */
	static HashMap getParentAttributes(HashMap orchParams, HashMap<String, String> labelFieldMap) {
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		for (Map.Entry<String, String> field : labelFieldMap.entrySet())
			if (orchParams.containsKey(field.getKey()))
				attributes.put(field.getValue(), orchParams.get(field.getKey()));
		return attributes;
	}

	static boolean isParentFormDataModified(HashMap<String, String> labelFieldMap, HashMap orchParams) {
		return !getParentAttributes(orchParams, labelFieldMap).isEmpty();
	}

	/**
	 * For each child form: its key (childFormDefKey), table (childFormName) and fields
	 * (labelFieldMap), under the child form's key.
	 */
	static Map<String, HashMap> getChildFormDetails(tcResultSet childForms, tcFormDefinitionOperationsIntf formDefIntf, int version)
			throws Exception {
		Map<String, HashMap> details = new HashMap<String, HashMap>();
		for (int i = 0; i < childForms.getRowCount(); i++) {
			childForms.goToRow(i);
			String childKey = childForms.getStringValue("Structure Utility.Child Tables.Child Key");
			String childName = childForms.getStringValue("Structure Utility.Child Tables.Child Table Name");
			HashMap<String, Object> detail = new HashMap<String, Object>();
			detail.put("childFormDefKey", childKey);
			detail.put("childFormName", childName);
			detail.put("labelFieldMap", getParentFormLabelFieldMap(formDefIntf, childName, Long.parseLong(childKey),
					childForms.getIntValue("Structure Utility.Child Tables.Child Version")));
			details.put(childKey, detail);
		}
		return details;
	}

	static boolean isChildFormDataModified(Map<String, HashMap> childFormDetails, HashMap orchParams) {
		for (Object key : orchParams.keySet())
			if (orchParams.get(key) instanceof ArrayList && childFormDetails.containsKey(key))
				return true;
		return false;
	}

	/** The child row's values by column name. */
	static HashMap getChildAttrMapToPopulate(HashMap childFormDetail, HashMap childData) {
		return getParentAttributes(childData, (HashMap<String, String>) childFormDetail.get("labelFieldMap"));
	}
}
