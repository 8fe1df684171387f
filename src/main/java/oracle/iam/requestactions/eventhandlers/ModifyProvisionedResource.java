/*
 * Applies a request's attribute changes to the process form of a resource that is already
 * provisioned. execute reads the request key from the "requestData" context value and parses
 * "ResourceInstanceKey" from the orchestration parameters. It then hands off to modifyResource,
 * which resolves the process instance and its parent form key. updateProcessFormData picks the
 * form version, writes the changed parent form fields, and then replays child table record
 * actions. Failures surface as EventFailedException with localized message text, and the request
 * key is returned as the handler's result.
 */
package oracle.iam.requestactions.eventhandlers;

import Thor.API.Exceptions.tcVersionNotFoundException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.tcResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.utils.ChildTableRecord;
import oracle.iam.requestactions.resources.LRB;

public class ModifyProvisionedResource implements ActionHandler {

	private static final String OPERATION_ADD = "ADD";
	private static final String OPERATION_MODIFY = "MODIFY";
	private static final String OPERATION_DELETE = "DELETE";

	/**
	 * No configuration parameters are read, and the handler keeps no state between calls.
	 */
	public void initialize(HashMap<String, String> parameters) {
	}

	/**
	 * This method updates the process form data of the provisioned resource
	 * identified by the resource instance key in the orchestration parameters.
	 *
	 * The method returns the request key.
	 */
	public ContextAware execute(long processId, long eventId, Orchestration orchestration)
			throws EventFailedException {
		__.LOGGER.entering(getClass().getName(), "execute",
				new Object[] { Long.valueOf(processId), Long.valueOf(eventId), orchestration });

		// Log the process id and the event id of the request

		__.LOGGER.log(Level.INFO, "IAM-2040010",
				("Process id " + processId + "." + "Event Id " + eventId + "."));

		String requestKey = "";
		// Request data is an optional context value keyed by attribute name, and each entry's
		// object value is cast to String as it is copied.
		HashMap<String, ContextAware> requestContext = (HashMap<String, ContextAware>) ContextManager
				.getValue("requestData");
		HashMap<String, String> params = null;

		if (requestContext != null) {
			params = new HashMap<String, String>();
			for (String name : requestContext.keySet()) {
				params.put(name, (String) requestContext.get(name).getObjectValue());
			}
		}

		if (null != params) {
			// When the context has no requestKey entry, requestKey becomes null rather than the
			// empty default, and the returned ContextAwareString wraps that null.
			requestKey = params.get("requestKey");

		}

		__.LOGGER.log(Level.FINE, "Request Key : " + requestKey);

		HashMap orchParameters;
		orchParameters = orchestration.getParameters();

		__.LOGGER.log(Level.FINEST, "Orchestration Parameters : " + orchParameters);

		try {
			String entityInstanceId = (String) orchParameters.get("ResourceInstanceKey");
			
			__.LOGGER.log(Level.FINE, "Resource Instance Key : " + entityInstanceId);

			long oiuKey;

			// A missing or non-numeric ResourceInstanceKey, such as null or "12a", fails to parse
			// and is reported as IAM-2040003 with the raw value and the parse message.
			try {
				oiuKey = Long.parseLong(entityInstanceId);
			} catch (Exception e) {
				Object[] paramsEx = { String.valueOf(entityInstanceId), e.getMessage() };

				__.LOGGER.log(Level.SEVERE, "IAM-2040003", paramsEx);
				throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040003", paramsEx), e);
			}

			modifyResource(Long.valueOf(oiuKey), orchParameters);
		} catch (EventFailedException e) {
			throw e;
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-2040005", e);
			// Exceptions that carry no message fall back to the localized IAM-2040005 text.
			if (e.getMessage() == null) {
				throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040005"), e);
			}
			throw new EventFailedException(e.getMessage(), e);
		}

		return new ContextAwareString(requestKey);

	}

	/**
	 * Bulk orchestrations are not handled here, and null is returned.
	 */
	public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration)
			throws EventFailedException {
		return null;
	}

	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {

	}

	/**
	 * Resolves the process instance of the resource instance and then its parent form key. A form
	 * key of zero or less means there is no process form, and that is treated as a hard failure
	 * (IAM-2040014) rather than skipped.
	 */
	private void modifyResource(Long oiuKey, HashMap orchParameters) throws EventFailedException, Exception {
		__.LOGGER.entering(getClass().getName(), "modifyResource", new Object[] { oiuKey, orchParameters });

		tcProvisioningOperationsIntf provisioningOperationsIntf = Platform
				.getService(tcProvisioningOperationsIntf.class);
		tcFormInstanceOperationsIntf formInstanceOperationsIntf = Platform
				.getService(tcFormInstanceOperationsIntf.class);
		Long processInstKey = EventHandlerUtil.getProcessInstanceKey(provisioningOperationsIntf, oiuKey);
		__.LOGGER.log(Level.FINE, "Process Instance Key : " + processInstKey);

		long sdkKey = 0L;

		sdkKey = EventHandlerUtil.getSDKKey(formInstanceOperationsIntf, processInstKey.longValue());
		__.LOGGER.log(Level.FINE, "Parent Form Key : " + sdkKey);

		if (sdkKey > 0L) {
			updateProcessFormData(sdkKey, processInstKey.longValue(), orchParameters);
		} else {
			Object[] paramsEx = { processInstKey };

			__.LOGGER.log(Level.SEVERE, "IAM-2040014", paramsEx);
			throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040014", paramsEx));
		}
	}

	
	/**
	 * Looks up the form's table name by its key and chooses the form version. It then writes the
	 * parent form before any child forms, building the label-to-field map and the child details
	 * for that same version.
	 */
	private void updateProcessFormData(long sdkKey, long processInstKey, HashMap orchParameters)
			throws EventFailedException, Exception {
		__.LOGGER.entering(getClass().getName(), "updateProcessFormData",
				new Object[] { Long.valueOf(sdkKey), Long.valueOf(processInstKey), orchParameters });

		tcFormDefinitionOperationsIntf formDefIntf = Platform
				.getService(tcFormDefinitionOperationsIntf.class);
		tcFormInstanceOperationsIntf formInstanceOperationsIntf = Platform
				.getService(tcFormInstanceOperationsIntf.class);

		Map<String, String> attr = new HashMap<String, String>();
		String sdkName = null; 

		attr.put("Structure Utility.Key", Long.toString(sdkKey));
		tcResultSet formResultSet = formDefIntf.findForms(attr); 
		sdkName = formResultSet.getStringValue("Structure Utility.Table Name");

		int version;
		// The version recorded for the process instance is preferred, and only when none is found
		// does the form's active version take its place.
		try {
			version = formInstanceOperationsIntf.getProcessFormVersion(processInstKey);
		} catch (tcVersionNotFoundException e) {
			version = formInstanceOperationsIntf.getActiveVersion(sdkKey);
		}
		__.LOGGER.log(Level.FINE, "Parent Form Version : " + version);

		HashMap<String, String> parentLabelFieldMap = EventHandlerUtil.getParentFormLabelFieldMap(formDefIntf, sdkName,
				sdkKey, version);

		setParentFormData(sdkName, processInstKey, parentLabelFieldMap, orchParameters, formInstanceOperationsIntf);

		tcResultSet childFormsResultSet = formInstanceOperationsIntf.getChildFormDefinition(sdkKey, version);

		int numChildForms = childFormsResultSet.getRowCount();

		// Child table updates run only when this form version defines at least one child form.
		if (numChildForms > 0) {
			Map<String, HashMap> childFormDetails = EventHandlerUtil
					.getChildFormDetails(childFormsResultSet, formDefIntf, version);
			__.LOGGER.log(Level.FINE, "Updating Child Form ");
			setChildFormData(processInstKey, childFormDetails, orchParameters, formInstanceOperationsIntf);
		}

	}

	private void setParentFormData(String sdkName, long processInstKey, HashMap<String, String> parentLabelFieldMap,
			HashMap orchParameters, tcFormInstanceOperationsIntf formInstanceOperationsIntf) {
		__.LOGGER.entering(getClass().getName(), "setParentFormData",
				new Object[] { Long.valueOf(processInstKey), parentLabelFieldMap, orchParameters });
		// The write is skipped when no mapped parent attribute changed, so setProcessFormData is
		// called only for real changes.
		if (EventHandlerUtil.isParentFormDataModified(parentLabelFieldMap, orchParameters)) {
			HashMap parentAttributesMap = EventHandlerUtil.getParentAttributes(orchParameters, parentLabelFieldMap);
			try {
				__.LOGGER.log(Level.FINE, "Updating Parent Form " + processInstKey);
				__.LOGGER.log(Level.FINE, "Parent Form Values " + parentAttributesMap);
				formInstanceOperationsIntf.setProcessFormData(processInstKey, parentAttributesMap);
			} catch (Exception e) {
				// The upper-cased form table name is the message argument, so the error names the
				// form that failed.
				Object[] params = { sdkName.toUpperCase() };

				__.LOGGER.log(Level.SEVERE, "IAM-2040016", e);
				throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040016", params), e);
			}
		}
	}

	/**
	 * Each orchestration parameter whose value is an ArrayList is treated as the list of child
	 * table records for the child form keyed by that same parameter name.
	 */
	private void setChildFormData(long processInstKey, Map<String, HashMap> childFormDetails, HashMap orchParameters,
			tcFormInstanceOperationsIntf formInstanceOperationsIntf) {
		__.LOGGER.entering(getClass().getName(), "setChildFormData",
				new Object[] { Long.valueOf(processInstKey), childFormDetails, orchParameters });

		if (EventHandlerUtil.isChildFormDataModified(childFormDetails, orchParameters)) {
			Set orchParamKeySet = orchParameters.keySet();
			Iterator iter = orchParamKeySet.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				Object value = orchParameters.get(key);

				if ((value instanceof ArrayList)) {
					ArrayList<ChildTableRecord> childTableRecords = (ArrayList) value;
					// childFormDetails needs an entry for every list-valued parameter key, and
					// that entry needs a numeric childFormDefKey string; otherwise a
					// NullPointerException or NumberFormatException leaves this method.
					HashMap childFormDetail = childFormDetails.get(key);
					long childFormDefKey = Long.parseLong(((String) childFormDetail.get("childFormDefKey")));

					for (ChildTableRecord childTableRecord : childTableRecords) {
						HashMap childAttrMap = childTableRecord.getChildData();

						HashMap childAttrMapToPopulate = EventHandlerUtil.getChildAttrMapToPopulate(childFormDetail,
								childAttrMap);
						// The record's action enum name decides the call. ADD inserts a new row
						// for the process instance, while MODIFY and DELETE address an existing
						// row by its row key parsed as a long. Any other action name is passed
						// over.
						String operation = childTableRecord.getAction().name();
						String childTableRecKey = childTableRecord.getRowKey();

						__.LOGGER.log(Level.FINE, "Child Form Operation : " + operation);
						__.LOGGER.log(Level.FINE, "Child Form childTableRecKey : " + childTableRecKey);
						__.LOGGER.log(Level.FINE, "Child Form With Key : " + childFormDefKey);
						__.LOGGER.log(Level.FINE, "Child Form Value : " + childAttrMapToPopulate);

						try {
							if ("ADD".equalsIgnoreCase(operation)) {
								formInstanceOperationsIntf.addProcessFormChildData(childFormDefKey, processInstKey,
										childAttrMapToPopulate);

							} else {
								if ("MODIFY".equalsIgnoreCase(operation)) {
									formInstanceOperationsIntf.updateProcessFormChildData(childFormDefKey,
											Long.valueOf(childTableRecKey), childAttrMapToPopulate);
								} else {
									if ("DELETE".equalsIgnoreCase(operation)) {
										formInstanceOperationsIntf.removeProcessFormChildData(childFormDefKey,
												Long.valueOf(childTableRecKey));
									}
								}
							}
						} catch (Exception e) {
							// The first failing record ends the loop, and records already written
							// are not undone here.
							Object[] params = { childFormDetail.get("childFormName") };
							__.LOGGER.log(Level.SEVERE, "IAM-2040016", e);
							throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040016", params), e);
						}
					}
				}
			}
		}
	}

}
