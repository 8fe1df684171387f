/*
 * Provisions a resource to a user and fills the new account's parent process form from the request
 * attributes. execute reads the request key from the "requestData" context value, parses
 * BeneficiaryKey and ResourceKey, and reads the optional serviceaccount flag. It calls
 * provisionObject to create the resource instance. setFormData then resolves the process instance
 * and form key, and setParentFormData writes the changed parent fields at the form's active
 * version. Errors surface as EventFailedException with localized message text.
 */
package oracle.iam.requestactions.eventhandlers;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.tcResultSet;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.requestactions.resources.LRB;

public class ProvisionResource implements ActionHandler {

	/**
	 * Provision the resource.
	 *
	 * returns the request key.
	 */
	public ContextAware execute(long processId, long eventId, Orchestration orchestration)
			throws EventFailedException {
		__.LOGGER.entering(getClass().getName(), "execute",
				new Object[] { Long.valueOf(processId), Long.valueOf(eventId), orchestration });

		String requestKey = "";
		// Log the process id and the event id of the request
		__.LOGGER.log(Level.INFO, "IAM-2040013",
				("Process id " + processId + "." + "Event Id " + eventId + "."));

		HashMap<String, ContextAware> requestContext = (HashMap<String, ContextAware>) ContextManager
				.getValue("requestData");
		HashMap<String, String> params = null;

		if (requestContext != null) {
			params = new HashMap<String, String>();
			for (String name : requestContext.keySet()) {
				params.put(name, ((String) requestContext.get(name).getObjectValue()));
			}
		}

		if (null != params) {
			// A missing requestKey entry leaves requestKey null instead of the empty default.
			requestKey = params.get("requestKey");
		}

		__.LOGGER.log(Level.FINE, "Request Key : " + requestKey);

		HashMap orchParameters = orchestration.getParameters();
		__.LOGGER.log(Level.FINEST, "Orchestration Parameters : " + orchParameters);

		try {
			tcUserOperationsIntf userOperationsIntf = Platform
					.getService(tcUserOperationsIntf.class);

			String userID = "";
			long userKey = 0L;
			try {
				// BeneficiaryKey must be a numeric user key string, and a missing or non-numeric
				// value is reported as IAM-2040002.
				userID = (String) orchParameters.get("BeneficiaryKey");
				__.LOGGER.log(Level.FINE, "Beneficairy Key  :  " + userID);
				userKey = Long.parseLong(userID);

			} catch (Exception e) {
				Object[] paramsEx = { String.valueOf(userID), e.getMessage() };
				__.LOGGER.log(Level.SEVERE, "IAM-2040002", paramsEx);
				throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040002", paramsEx), e);
			}

			String obj_key = "";
			long resourceKey;
			boolean serviceAccount = false;
			try {
				obj_key = (String) orchParameters.get("ResourceKey");
				// A bad ResourceKey is reported as IAM-2040003, but unlike the beneficiary case
				// the cause is not attached to the thrown exception.
				resourceKey = Long.parseLong(obj_key);

			} catch (Exception e) {
				Object[] paramsEx = { String.valueOf(obj_key), e.getMessage() };
				__.LOGGER.log(Level.SEVERE, "IAM-2040003", paramsEx);
				throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040003", paramsEx));
			}
			try {
				// serviceaccount is optional. If it is absent, unboxing null throws; if it is not
				// a Boolean, the cast throws. Either way the error is only logged, the flag stays
				// false, and a regular account is provisioned.
				serviceAccount = (Boolean) orchParameters.get("serviceaccount");
				
			} catch (Exception e) {
				Object[] paramsEx = { String.valueOf(obj_key), e.getMessage() };
				__.LOGGER.log(Level.SEVERE, "IAM-2040003", paramsEx);
			}

			__.LOGGER.log(Level.FINE,
					"INFO: Provisioning Resource : " + resourceKey + "  to user : " + userKey + " and service account is " +  serviceAccount);
			long oiuKey = 0L;
			// The returned resource instance key drives every form lookup that follows.
			oiuKey = provisionObject(userOperationsIntf, userKey, resourceKey, serviceAccount);

			__.LOGGER.log(Level.FINE, "Resource Instance Key  :  " + oiuKey);
			setFormData(oiuKey, orchParameters);

		} catch (EventFailedException e) {
			// EventFailedException passes through unchanged so its localized message survives.
			throw e;
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-2040005", e);
			if (e.getMessage() == null) {
				// A message-less exception gets a fixed English text here rather than a localized
				// one.
				throw new EventFailedException("Problem occured in ActionHandler ProvisionResource", e);
			}

			throw new EventFailedException(e.getMessage(), e);
		}

		return new ContextAwareNumber(requestKey);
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
	 * The three-argument provisionObject call with true is made only for service accounts. Any
	 * failure is wrapped as IAM-2040026, naming the user and resource keys.
	 */
	private long provisionObject(tcUserOperationsIntf userOperationsIntf, long userKey, long resourceKey,
			boolean serviceAccount) {
		__.LOGGER.entering(getClass().getName(), "provisionObject",
				new Object[] { Long.valueOf(userKey), Long.valueOf(resourceKey) });
		long oiuKey = 0L;

		try {
			if (serviceAccount) {
				oiuKey = userOperationsIntf.provisionObject(userKey, resourceKey, true);
			} else {
				oiuKey = userOperationsIntf.provisionObject(userKey, resourceKey);
			}
		} catch (Exception e) {
			Object[] paramsEx = { Long.valueOf(userKey), Long.valueOf(resourceKey) };
			__.LOGGER.log(Level.SEVERE, "IAM-2040026", paramsEx);
			throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040026", paramsEx), e);
		}
		return oiuKey;
	}

	/**
	 * Unlike the modify handler, a missing parent form (key of zero or less) is not an error here:
	 * provisioning still succeeds and the form is left untouched.
	 */
	private void setFormData(long oiuKey, HashMap orchParameters) throws EventFailedException {

		__.LOGGER.entering(getClass().getName(), "setFormData", new Object[] { Long.valueOf(oiuKey), orchParameters });

		// code to get the process instance key

		tcFormInstanceOperationsIntf formInstanceOperationsIntf = (tcFormInstanceOperationsIntf) getService(
				tcFormInstanceOperationsIntf.class);

		tcProvisioningOperationsIntf provisioningOperationsIntf = (tcProvisioningOperationsIntf) getService(
				tcProvisioningOperationsIntf.class);

		long processInstanceKey = EventHandlerUtil.getProcessInstanceKey(provisioningOperationsIntf, oiuKey);
		__.LOGGER.log(Level.FINE, "Process Instance Key  :  " + processInstanceKey);

		// code to get the sdk key

		long sdkKey = EventHandlerUtil.getSDKKey(formInstanceOperationsIntf, processInstanceKey);

		__.LOGGER.log(Level.FINE, "Parent Form Key  :  " + sdkKey);

		// code to set the parent form data

		if (sdkKey > 0L)
			setParentFormData(formInstanceOperationsIntf, orchParameters, processInstanceKey, sdkKey);
	}

	private void setParentFormData(tcFormInstanceOperationsIntf formInstanceOperationsIntf, HashMap orchParameters,
			long processInstanceKey, long sdkKey) throws EventFailedException {
		__.LOGGER.entering(getClass().getName(), "setParentFormData",
				new Object[] { orchParameters, Long.valueOf(processInstanceKey), Long.valueOf(sdkKey) });
		tcFormDefinitionOperationsIntf formDefIntf = (tcFormDefinitionOperationsIntf) getService(
				tcFormDefinitionOperationsIntf.class);

		int activeVer = 0;
		if (sdkKey > 0L) {
			Map<String, String> attr = new HashMap<String, String>();
			String sdkName = null;

			attr.put("Structure Utility.Key", Long.toString(sdkKey));
			tcResultSet formResultSet;
			HashMap<String, String> parentLabelFieldMap = null;
			try {
				formResultSet = formDefIntf.findForms(attr);
				sdkName = formResultSet.getStringValue("Structure Utility.Table Name");
				// A newly provisioned instance is written against the form's active version, not a
				// version recorded on the process instance.
				activeVer = formInstanceOperationsIntf.getActiveVersion(sdkKey);
				__.LOGGER.log(Level.FINE, "Version  :  " + activeVer);
				parentLabelFieldMap = EventHandlerUtil.getParentFormLabelFieldMap(formDefIntf, sdkName, sdkKey,
						activeVer);
			} catch (Exception e) {
				// Any failure in the form lookup, version or label map is reported as IAM-2040015
				// with the form key, without the underlying cause attached.
				Object[] params = { Long.valueOf(sdkKey) };
				__.LOGGER.log(Level.SEVERE, "IAM-2040015", e);
				throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040015", params));
			}
			// The attribute map is built before the change check, and the write below happens only
			// if a mapped parent attribute changed.
			HashMap parentAttributesMap = EventHandlerUtil.getParentAttributes(orchParameters, parentLabelFieldMap);
			try {
				if (EventHandlerUtil.isParentFormDataModified(parentLabelFieldMap, orchParameters)) {
					__.LOGGER.log(Level.FINE, "Adding parent form data ");
					formInstanceOperationsIntf.setProcessFormData(processInstanceKey, parentAttributesMap);
				}
			} catch (Exception e) {
				Object[] params = { sdkName.toUpperCase() };
				__.LOGGER.log(Level.SEVERE, "IAM-2040016", e);
				throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040016", params));
			}
		}

	}

	public void initialize(HashMap<String, String> parameters) {
	}

	/**
	 * Wraps Platform.getService so that a lookup failure surfaces as EventFailedException with
	 * IAM-2040005 and the requested class as its argument.
	 */
	private Object getService(Class clazz) {
		try {
			return Platform.getService(clazz);
		} catch (Exception e) {
			Object[] params = { clazz };
			__.LOGGER.log(Level.SEVERE, "IAM-2040005", e);
			throw new EventFailedException(LRB.DEFAULT.getString("IAM-2040005", params));
		}
	}

}
