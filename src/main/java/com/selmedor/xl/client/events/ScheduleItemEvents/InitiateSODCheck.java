/*
 * Runs a SOD check for the task instance given by the schedule item, then records the outcome on
 * the form and on the workflow tasks. It reads the process type with a query on the process
 * instance key. For "Provisioning" it works from the process form and the target user. For
 * "Approval" it works from the object form and the request's target users. Both paths read the
 * form metadata, reset the SOD fields, build a transform-layer map with the child forms, and call
 * the SoDInvocationRuntimeEngine through makeSODCall only if some child form has rows. A
 * synchronous result is applied by handleSyncSOD, and an asynchronous reference is recorded as
 * pending by handleAsyncSOD. The fields sodResult, referenceId and asynchMessage carry the
 * engine's answer from makeSODCall back to its caller, and the JDBC connection sifDB is opened in
 * the constructor, replaced and closed inside makeSODCall, and closed again when implementation
 * ends.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAwaitingApprovalDataCompletionException;
import Thor.API.Exceptions.tcAwaitingObjectDataCompletionException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcFormFieldNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcRequestNotFoundException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Exceptions.tcSODTopologyNotFoundException;
import Thor.API.Exceptions.tcTaskNotFoundException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcRequestOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.dataobj.util.SODUtils;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import oracle.iam.grc.sod.SoDInvocationRuntimeEngine;
import oracle.iam.grc.sod.exception.SILException;
import oracle.iam.grc.sod.exception.SILInfrastructureException;
import oracle.iam.grc.sod.exception.SILRegistrationException;
import oracle.iam.grc.sod.exception.SILServiceComponentException;
import oracle.iam.grc.sod.exception.SILTopologyException;
import oracle.iam.grc.sod.vo.AsynchAnalysisReference;
import oracle.iam.grc.sod.vo.Attribute;
import oracle.iam.grc.sod.vo.Duty;
import oracle.iam.grc.sod.vo.Policy;
import oracle.iam.grc.sod.vo.SILTopology;
import oracle.iam.grc.sod.vo.SoDAnalysisInput;
import oracle.iam.grc.sod.vo.SoDAnalysisResult;
import oracle.iam.grc.sod.vo.User;
import oracle.iam.grc.sod.vo.Violation;
import oracle.iam.platform.Platform;

/**
 * implementation is the override that does the work. The constructor only names the event and
 * opens the operational connection, so every other step happens during implementation and the
 * helpers it calls.
 */
public class InitiateSODCheck extends tcScheduleItemEvent {
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * An instance is needed only for findPendingTaskInstance. The other SODUtils calls in this
	 * class are static.
	 */
	SODUtils sodUtils = new SODUtils();
	/**
	 * Set by makeSODCall from the first asynchronous reference and read by handleAsyncSOD. If the
	 * engine returns no references it stays "". Long.parseLong("") then throws
	 * NumberFormatException, and handleAsyncSOD writes the "Error From SOD Engine" status.
	 */
	String referenceId = "";
	/**
	 * Engine message that goes with referenceId. It is written to the form only when the reference
	 * id is "-1".
	 */
	String asynchMessage = "";
	/**
	 * Holds element 0 of the synchronous results. It stays null if the engine call fails or
	 * returns nothing, and handleSyncSOD then logs "No SOD Analysis Result" and updates nothing.
	 */
	SoDAnalysisResult sodResult = null;
	/**
	 * Created lazily by getSifDBCtx. Every query, formatted date and property read goes through
	 * this one provider, which implementation closes in its finally block.
	 */
	tcDataProvider sifDBCtx = null;
	/**
	 * JDBC connection handed to the SOD engine calls and stored under "dbref" in each user data
	 * map. makeSODCall replaces it between engine calls and closes it at the end.
	 */
	Connection sifDB = null;

	/**
	 * Calls getDataBase only on the first request and returns the same provider afterwards, so all
	 * helpers share one provider per event run.
	 */
	private tcDataProvider getSifDBCtx() {
		if (sifDBCtx == null) {
			logger.debug("sifDBCtx is " + sifDBCtx);
			sifDBCtx = this.getDataBase();
		}
		return sifDBCtx;
	}

	/**
	 * If the data source throws SQLException, the stack trace is printed and sifDB stays null.
	 * Later code that uses the connection then receives null.
	 */
	public InitiateSODCheck() {
		setEventName("Initiating SOD Check");

		DataSource ds = Platform.getOperationalDS();
		try {
			this.sifDB = ds.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void implementation() throws Exception {
		try {
			logger.debug(LoggerMessages
					.getMessage("EnteredMethodDebug",
							"InitiateSODCheck/implementation"));
			tcScheduleItem schItem = this.getDataObject();
			// Get Process Instance Key From Task
			long orc_key = Long.parseLong(schItem.getOrcKey());
			logger.debug("Process Instance Key : " + orc_key);
			// Get Task Instance Key
			long sch_key = Long.parseLong(schItem.getSchKey());
			logger.debug("Task Instance Key : " + sch_key);

			// Get process type and call appropriate handler
			String processType = "";
			tcDataSet processDataSet = new tcDataSet();
			// Joins the process instance to its process definition to read the definition's
			// pkg_type. The comparisons below are case-insensitive, so "PROVISIONING" and
			// "Provisioning" are handled the same way.
			String msQuery = "select pkg_type from pkg,orc where orc.pkg_key =  pkg.pkg_key and orc.orc_key = "
					+ orc_key;
			// getSifDBCtx creates the provider here on first use. The finally block below closes
			// that same object.
			processDataSet.setQuery(getSifDBCtx(), msQuery);
			processDataSet.executeQuery();
			// Only the current row of the data set is read. An empty result leaves the type as "",
			// and the dispatch below then skips both handlers.
			if (!processDataSet.isEmpty()) {
				processType = processDataSet.getString("pkg_type");
				logger.debug("Process Type : " + processType);
			} else {
				logger.error(LoggerMessages
						.getMessage(
								"ErrorMethodDebug",
								"InitiateSODCheck/implementation",
								"Couldnot determine Process Type for Process with Instance Key : "
										+ orc_key));
			}

			// process based on process type
			if ("Provisioning".equalsIgnoreCase(processType)) {
				// The map is read under "usr_key" and its value is cast to String before parsing.
				// A missing entry gives null, and Long.parseLong(null) throws
				// NumberFormatException.
				HashMap requesterKeyMap = schItem
						.getProvisioningTargetUserKey();
				long usr_key = Long.parseLong((String) requesterKeyMap
						.get("usr_key"));
				logger.debug("Provisioning User Key : " + usr_key);

				initiateSODProvisioning(processType, sch_key, orc_key, usr_key);
			} else if ("Approval".equalsIgnoreCase(processType)) {
				// Get Object Key From Task
				long obi_key = Long.parseLong(schItem.getObiKey());
				logger.debug("Object Instance Key : " + obi_key);
				long req_key = Long.parseLong(schItem.getReqKey());
				logger.debug("Request Key : " + req_key);

				initiateSODApproval(processType, sch_key, obi_key, req_key);
			}
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"InitiateSODCheck/implementation"));
		} finally {
			// The operational connection and the data provider are closed on every exit from
			// implementation, including exceptions from the handlers.
			if (this.sifDB != null)
				try {
					this.sifDB.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			this.sifDBCtx.close();
		}
	}

	/**
	 * Works through the process form of orc_key in a fixed order: definition key, then name and
	 * active version, then IT resource field, entitlement field, form data, SOD field reset,
	 * transform map, child row count, and finally the engine call. Most utility steps catch their
	 * own tcAPIException and go on with the defaults declared below, such as -1 and "", so a
	 * failed step does not stop the ones after it. The two topology exceptions from makeSODCall
	 * are handled by writing the reason to the form, completing the holder task and completing the
	 * milestone. The other tc exceptions are only logged and leave the task unchanged.
	 */
	private void initiateSODProvisioning(String processType, long sch_key,
			long orc_key, long usr_key) throws SILTopologyException {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/initiateSODProvisioning"));
		tcFormInstanceOperationsIntf formInstanceIntf = null;
		tcProvisioningOperationsIntf provisioningIntf = null;
		tcFormDefinitionOperationsIntf formDefinitionIntf = null;
		boolean isSODEngineSync = false;
		List requesterKeys = new ArrayList();

		// local variables
		long processFormKey = -1L;
		String processFormName = "";
		int formVersion = -1;
		String sodCheckStatus = "";
		String ITResFieldName = "";
		String connectorITResKey = "";
		String entitlementColumnName = "";
		String entitlementValue = "";
		// The date is formatted through the data provider and first used for the SOD field reset.
		// It is refreshed before the engine call, and the topology error handlers write whichever
		// value is current at that point.
		long timestamp = System.currentTimeMillis();
		String formattedDateTime = SODUtils.getFormattedDate(getSifDBCtx(),
				timestamp);
		int totalChildFormEntries = 0;

		try {
			// Get Process Form Key
			try {
				logger
						.debug("Getting Form Instance Utility for retrieving Form Key");
				// Each utility is acquired in its own try and closed in finally, so a failure in
				// one step does not leave a utility open for the next. If this lookup fails,
				// processFormKey stays -1 and the later lookups search with "-1".
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				processFormKey = formInstanceIntf
						.getProcessFormDefinitionKey(orc_key);
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formInstanceIntf.close();
			}

			// Populate Search Map
			Map formMap = new HashMap();
			String processFormKeyString = String.valueOf(processFormKey);
			// findForms searches by this single criterion, the form definition key as a string.
			formMap.put("Structure Utility.Key", processFormKeyString);

			// Get Process Form Details like Form Name and Version
			try {
				logger
						.debug("Getting Form Definition Utility for retrieving Form Name and Version");
				formDefinitionIntf = (tcFormDefinitionOperationsIntf) getUtility("Thor.API.Operations.tcFormDefinitionOperationsIntf");
				// The name and version are read from the result set's current row without a row
				// check. The version is used for the field lookups, and the name is the target for
				// the form update maps.
				tcResultSet processFormResultSet = formDefinitionIntf
						.findForms(formMap);
				processFormName = processFormResultSet
						.getStringValue("Structure Utility.Table Name");
				formVersion = processFormResultSet
						.getIntValue("Structure Utility.Active Version");
				logger.debug("Initiating SOD for Process Form '"
						+ processFormName + "' with version '"
						+ formVersion + "'");
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Form Definition Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formDefinitionIntf.close();
			}

			// Check if Process Form has IT Resource Chooser field
			try {
				logger
						.debug("Getting Form Definition Utility for retrieving IT Resource Form Field Name");
				formDefinitionIntf = (tcFormDefinitionOperationsIntf) getUtility("Thor.API.Operations.tcFormDefinitionOperationsIntf");
				// Gives the column that holds the chosen IT resource key. If the utility fails,
				// the name stays "", and the getStringValue call below fails with
				// tcColumnNotFoundException, which only logs "No IT Resource Selected".
				ITResFieldName = SODUtils.getITResFieldName(
						formDefinitionIntf, processFormKey, formVersion);
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Form Definition Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formDefinitionIntf.close();
			}

			// Check if Process Form has Entitlement Field
			entitlementColumnName = getEntitlementField(processFormKey,
					formVersion);

			// Get Process Form Data For IT Resource Key and Entitlement
			// Value
			tcResultSet processFormDataResultSet = null;
			try {
				logger
						.debug("Getting Form Definition Utility for retrieving IT Resource Key");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				processFormDataResultSet = formInstanceIntf
						.getProcessFormData(orc_key);
				// Reads the IT resource key as a string. makeSODCall parses it with
				// Long.parseLong, so it must be numeric by the time the engine is called.
				connectorITResKey = processFormDataResultSet
						.getStringValue(ITResFieldName);
				logger
						.debug("Initiating SOD for Connector IT Resource with Key '"
								+ connectorITResKey + "'");
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} catch (tcColumnNotFoundException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSOD",
						"No IT Resource Selected") + e.getMessage()
						+ e.getCause());
			} finally {
				formInstanceIntf.close();
			}

			// Get Entitlement Field Value
			try {
				// A missing entitlement column is expected for forms without one. It is logged at
				// debug level, and entitlementValue stays "".
				entitlementValue = processFormDataResultSet
						.getStringValue(entitlementColumnName);
			} catch (tcColumnNotFoundException e) {
				logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSOD", "Column '"
								+ entitlementColumnName
								+ "' not found in Form '" + processFormName
								+ e.getMessage() + e.getCause()));
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSOD",
						"No IT Resource Selected") + e.getMessage()
						+ e.getCause());
			}

			// SOD Check required, so, clean off SOD Fields
			try {
				logger.debug("Cleaning off SOD Check Fields");
				// The map sets the status to "SODCheckNotInitiated" with empty values and the
				// current timestamp, and it is written before the engine is called. If the check
				// ends early below, the form therefore shows the not-initiated status rather than
				// an older outcome.
				Map formUpdateMap = SODUtils.populateFormUpdateMap(
						processFormName, "SODCheckNotInitiated", "", "", "",
						formattedDateTime);
				logger
						.debug("Getting Form Definition Utility for clearing off SOD Check Fields");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				formInstanceIntf.setProcessFormData(orc_key, formUpdateMap);
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Instance Utility : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formInstanceIntf.close();
			}

			// Populate DataTransformationMap for calling SIL API
			logger.debug("Populating Transform Layer Map");
			// The map carries the parent form key, the IT resource key, the entitlement column and
			// value, the process type, and the child form keys with their entitlement fields.
			// makeSODCall adds the user entries later.
			Map transformLayerInputMap = populateTransformLayerMap(
					processType, processFormKeyString, formVersion,
					connectorITResKey, entitlementColumnName,
					entitlementValue);

			// Update Map with Process Instance Key
			String processInstanceKey = String.valueOf(orc_key);
			// Added after the map is built because populateTransformLayerMap does not know the
			// instance. The engine's transformation input reads it from the same map.
			transformLayerInputMap.put(
					"Process Instance.Key", processInstanceKey);

			// Check if all Child Forms for the Process Form have atleast one
			// row
			totalChildFormEntries = checkIfChildFormsEmpty(processType,
					orc_key, transformLayerInputMap);
			if (totalChildFormEntries == 0) {
				// With nothing to check, the holder task is closed directly with status "C" and an
				// explanatory note instead of waiting for an engine result.
				Map taskUpdateMap = new HashMap();
				taskUpdateMap.put(
						"Process Instance.Task Details.Status", "C");
				taskUpdateMap
						.put("Process Instance.Task Details.Note",
								"No Entitlements to be Provisioned. Holder Task Completes.");

				// Finds the pending instance of the task with code "HOLD" under this process
				// instance. The updateTask call below uses that key.
				long holderTaskInstanceKey = sodUtils
						.findPendingTaskInstance(getSifDBCtx(),
								"HOLD", orc_key);
				logger.debug("Holder Task Instance Key : "
						+ holderTaskInstanceKey);
				try {
					logger
							.debug("Getting Provisioning Utility in InitiateSODCheck/handleSyncSOD");
					provisioningIntf = (tcProvisioningOperationsIntf) getUtility("Thor.API.Operations.tcProvisioningOperationsIntf");
					provisioningIntf.updateTask(holderTaskInstanceKey,
							taskUpdateMap);
				} catch (tcAPIException e) {
					logger
							.error(LoggerMessages
									.getMessage(
											"ErrorMethodDebug",
											"InitiateSODCheck/handleSyncSOD",
											"Error Getting Provisioning Utility : ")
									+ e.getMessage() + e.getCause());
				} catch (tcTaskNotFoundException ec) {
					logger
							.error(LoggerMessages.getMessage(
									"ErrorMethodDebug",
									"InitiateSODCheck/"
											+ "initiateSODProvisioning",
									"Task with Key '"
											+ holderTaskInstanceKey
											+ "' Not Found"));
				} catch (tcAwaitingObjectDataCompletionException ec) {
					logger
							.error(LoggerMessages
									.getMessage(
											"ErrorMethodDebug",
											"InitiateSODCheck/"
													+ "initiateSODProvisioning",
											"tcAwaitingObjectDataCompletionException"));
				} catch (tcAwaitingApprovalDataCompletionException ec) {
					logger
							.error(LoggerMessages
									.getMessage(
											"ErrorMethodDebug",
											"InitiateSODCheck/"
													+ "initiateSODProvisioning",
											"tcAwaitingApprovalDataCompletionException"));
				} finally {
					provisioningIntf.close();
				}

				// Completes the milestone of this SOD task with the reason. The return skips the
				// engine call, and implementation's finally still closes the connection and the
				// provider.
				updateMilestoneStatus("C",
						"SOD Check Not Initiated (No Entries in Child Form)");
				return;
			}

			// Refreshed so the error handlers below record the time of the engine call rather than
			// the time the method started.
			timestamp = System.currentTimeMillis();
			formattedDateTime = SODUtils.getFormattedDate(getSifDBCtx(),
					timestamp);

			// call SIL API
			requesterKeys.add(String.valueOf(usr_key));
			logger.debug("Call InitiateSODCheck/makeSODCall");
			// Besides returning whether the engine is synchronous, makeSODCall stores sodResult,
			// or referenceId and asynchMessage, in fields. Those fields are what the branches
			// below read.
			isSODEngineSync = makeSODCall(requesterKeys, connectorITResKey,
					transformLayerInputMap);
			logger.debug("Returned from InitiateSODCheck/makeSODCall");

			if (isSODEngineSync) {
				logger.debug("Call InitiateSODCheck/handleSyncSOD");
				// isSyncOffline always returns "false", so with its current body a synchronous
				// engine always leads to handleSyncSOD.
				if (isSyncOffline().equalsIgnoreCase("false")) {
					logger
							.debug("Call InitiateSODCheck/handleSyncSOD as sync is not offline");
					handleSyncSOD(orc_key, sch_key, processType,
							processFormName, this.sodResult);
				} else {
					logger
							.debug("Skipped InitiateSODCheck/handleSyncSOD as sync is offline");
				}
				logger.debug("Returned from InitiateSODCheck/handleSyncSOD");
			} else {
				logger.debug("Call InitiateSODCheck/handleAsyncSOD");
				handleAsyncSOD(orc_key, sch_key, processType,
						processFormName, this.referenceId);
				logger.debug("Returned from InitiateSODCheck/handleAsyncSOD");
			}
		} catch (SILTopologyException e) {
			logger.debug("Topology is not Valid.");

			try
			{
				logger.debug("Cleaning off SOD Check Fields");
				Map formUpdateMap = SODUtils.populateFormUpdateMap(
						processFormName, "SODCheckNotInitiated", "",
							e.getMessage(), "", formattedDateTime);
				logger
						.debug("Getting Form Definition Utility for clearing off SOD Check Fields");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				formInstanceIntf.setProcessFormData(orc_key, formUpdateMap);
			}
			catch (tcFormNotFoundException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcFormNotFoundException"));
			} catch (tcNotAtomicProcessException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcNotAtomicProcessException"));
			} catch (tcInvalidValueException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Invalid Value Error"));
			} catch (tcRequiredDataMissingException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Required Data Missing"));
			} catch (tcProcessNotFoundException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						" tcProcessNotFoundException "));
			} catch (tcAPIException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formInstanceIntf.close();
			}

			// The holder task is looked up and closed even though the form update above may have
			// failed. Each of the two updates catches its own exceptions.
			Map taskUpdateMap = new HashMap();
			taskUpdateMap.put("Process Instance.Task Details.Status", "C");
			long holderTaskInstanceKey = sodUtils.findPendingTaskInstance(
					getSifDBCtx(), "HOLD", orc_key);
			logger.debug("Holder Task Instance Key : "
					+ holderTaskInstanceKey);
			try {
				logger
						.debug("Getting Provisioning Utility in InitiateSODCheck/initiateSODProvisioning");
				provisioningIntf = (tcProvisioningOperationsIntf) getUtility("Thor.API.Operations.tcProvisioningOperationsIntf");
				provisioningIntf.updateTask(
					holderTaskInstanceKey, taskUpdateMap);
			} catch (tcAPIException e1) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Provisioning Utility : ")
						+ e1.getMessage() + e1.getCause());
			} catch (tcTaskNotFoundException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Task with Key '" + holderTaskInstanceKey
								+ "' Not Found"));
			} catch (tcAwaitingObjectDataCompletionException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcAwaitingObjectDataCompletionException"));
			} catch (tcAwaitingApprovalDataCompletionException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcAwaitingApprovalDataCompletionException"));
			} finally {
				provisioningIntf.close();
			}
			updateMilestoneStatus("C", e.getMessage());
		} catch (tcSODTopologyNotFoundException e) {
			logger
					.debug("Topology Name Property does not exist for the IT Resource with key .");

			try {
				logger.debug("Cleaning off SOD Check Fields");
				Map formUpdateMap = SODUtils.populateFormUpdateMap(
						processFormName,
						"SODCheckNotInitiated", "",
						"Topology Name Not Found", "", formattedDateTime);
				logger
						.debug("Getting Form Definition Utility for clearing off SOD Check Fields");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				formInstanceIntf.setProcessFormData(orc_key, formUpdateMap);
			} catch (tcFormNotFoundException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcFormNotFoundException"));
			} catch (tcNotAtomicProcessException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcNotAtomicProcessException"));
			} catch (tcInvalidValueException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Invalid Value Error"));
			} catch (tcRequiredDataMissingException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Required Data Missing"));
			} catch (tcProcessNotFoundException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						" tcProcessNotFoundException "));
			} catch (tcAPIException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formInstanceIntf.close();
			}

			Map taskUpdateMap = new HashMap();
			taskUpdateMap.put(
					"Process Instance.Task Details.Status", "C");
			taskUpdateMap
					.put("Process Instance.Task Details.Note",
							"Entitlements Provisioined to the User. Holer Task Completed.");
			long holderTaskInstanceKey = sodUtils.findPendingTaskInstance(
					getSifDBCtx(), "HOLD", orc_key);
			logger.debug("Holder Task Instance Key : "
					+ holderTaskInstanceKey);
			try {
				logger
						.debug("Getting Provisioning Utility in InitiateSODCheck/initiateSODProvisioning");
				provisioningIntf = (tcProvisioningOperationsIntf) getUtility("Thor.API.Operations.tcProvisioningOperationsIntf");
				provisioningIntf.updateTask(
						holderTaskInstanceKey, taskUpdateMap);
			} catch (tcAPIException e1) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Error Getting Provisioning Utility : ")
						+ e1.getMessage() + e1.getCause());
			} catch (tcTaskNotFoundException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"Task with Key '" + holderTaskInstanceKey
								+ "' Not Found"));
			} catch (tcAwaitingObjectDataCompletionException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcAwaitingObjectDataCompletionException"));
			} catch (tcAwaitingApprovalDataCompletionException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODProvisioning",
						"tcAwaitingApprovalDataCompletionException"));
			} finally {
				provisioningIntf.close();
			}

			updateMilestoneStatus("C",
					"Topology Name Property does not exist for the IT Resource with key ");
		} catch (tcColumnNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODProvisioning",
					"tcColumnNotFoundException") + e.getMessage()
					+ e.getCause());
		} catch (tcProcessNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODProvisioning",
					"Process Instance with Key '" + orc_key
							+ "' Not Found") + e.getMessage()
					+ e.getCause());
		} catch (tcFormNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODProvisioning",
					"Form Not Found") + e.getMessage() + e.getCause());
		} catch (tcNotAtomicProcessException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODProvisioning",
					"Process is not Atomic") + e.getMessage()
					+ e.getCause());
		} catch (tcInvalidValueException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODProvisioning",
					"Invalid Value Error") + e.getMessage()
					+ e.getCause());
		} catch (tcRequiredDataMissingException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODProvisioning",
					"Required Data Missing") + e.getMessage()
					+ e.getCause());
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/initiateSODProvisioning"));
	}

	/**
	 * Mirrors the provisioning flow for an approval request, using form key 0 for the object form
	 * and obi_key for the data. Before any form work it returns early in two cases: when
	 * XL.SoDCheckRequired is FALSE, and when the request type is anything other than Add. Unlike
	 * the provisioning path, it sends every target user of the request to the engine and does not
	 * touch a holder task.
	 */
	private void initiateSODApproval(String processType, long sch_key,
			long obi_key, long req_key) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/initiateSODApproval"));
		tcRequestOperationsIntf requestIntf = null;
		tcFormInstanceOperationsIntf formInstanceIntf = null;
		tcFormDefinitionOperationsIntf formDefinitionIntf = null;
		boolean isSODEngineSync = false;

		// local variables
		long objectFormKey = -1;
		String objectFormName = "";
		// A -1 version left by a failed lookup is passed unchanged to the field and child-form
		// lookups below.
		int formVersion = -1;// For entire process except getting form
								// version for adding Child Form rows
		String ITResFieldName = "";
		String connectorITResKey = "";
		String entitlementColumnName = "";
		String entitlementValue = "";
		long timestamp = System.currentTimeMillis();
		String formattedDateTime = SODUtils.getFormattedDate(
				getSifDBCtx(), timestamp);

		int totalChildFormEntries = 0;

		// The test is case-insensitive against "FALSE". Any other value, including "true" or an
		// unexpected string, lets the check go ahead. Example: the property set to "false"
		// completes the milestone and returns at once.
		if (isSodCheckRequired().equalsIgnoreCase("FALSE")) {
			logger.debug(
					LoggerMessages.getMessage("InitiateSODCheck/initiateSoD",
							" Trying to complete initiateSoD task as SoD Check is disabled  "));
			updateMilestoneStatus("C");
			logger.debug(LoggerMessages.getMessage(
					"InitiateSODCheck/initiateSoD",
					" Completed initiateSoD task successfully as SoD Check is disabled  "));
			return;
		}

		// Check Request Type. If Request Type is other than Add don't go for
		// SOD Check
		try {
			// Searches for the one request key. The request type is read only when exactly one row
			// comes back, so zero rows or several rows fall through to the SOD check.
			requestIntf = (tcRequestOperationsIntf) getUtility("Thor.API.Operations.tcRequestOperationsIntf");
			tcResultSet requestActionResultSet = requestIntf
					.findRequests(new long[] { req_key });
			if (requestActionResultSet.getRowCount() == 1) {
				requestActionResultSet.goToRow(0);
				String action = null;
				try {
					action = requestActionResultSet
							.getStringValue("Requests.Object Request Type");
					// A null type, or a missing column, goes on to the check. Any non-null type
					// other than Add, ignoring case, completes the milestone. The return inside
					// the try still runs the finally block, which closes requestIntf.
					if (action != null && !action.equalsIgnoreCase("Add")) {
						updateMilestoneStatus("C");
						return;
					}
				} catch (tcColumnNotFoundException e) {
					logger.error(LoggerMessages.getMessage(
							"ErrorMethodDebug",
							"InitiateSODCheck/initiateSODApproval",
							"Error Getting Request Type : ") + e.getMessage()
							+ e.getCause());
				}
			}
		}
		catch (tcAPIException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODApproval",
					"Error Getting Request Utiltity : ") + e.getMessage()
					+ e.getCause());
		}
		finally {
			requestIntf.close();
		}

		List requesterKeys = new ArrayList();
		try {
			// Get Reqeusters List From Request
			try {
				logger
						.debug("Getting Request Utility for getting Requester Keys");
				// Each target row contributes its Users.Key string. makeSODCall turns every key
				// into one engine User, so a request with three targets is checked for three users
				// in one call.
				requestIntf = (tcRequestOperationsIntf) getUtility("Thor.API.Operations.tcRequestOperationsIntf");
				tcResultSet requestUserResultSet = requestIntf
						.getRequestTargets(req_key);
				int requestUserRowCount = requestUserResultSet
						.getRowCount();
				for (int requestUserIndex = 0; requestUserIndex < requestUserRowCount; requestUserIndex++) {
					requestUserResultSet.goToRow(requestUserIndex);
					requesterKeys.add(requestUserResultSet
							.getStringValue("Users.Key"));
				}
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Request Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				requestIntf.close();
			}

			// Object Form Key is fixed to 0
			objectFormKey = 0l;
			// The same key 0 is used for the form search, the IT resource field, the entitlement
			// field, and as the parent form key in the transform map.
			Map formMap = new HashMap();

			String objectFormKeyString = String.valueOf(objectFormKey);
			formMap.put("Structure Utility.Key", objectFormKeyString);

			// Get Object Form Details like Form Name and Version
			try {
				logger
						.debug("Getting Form Definition for getting Object Form Name and Version");
				formDefinitionIntf = (tcFormDefinitionOperationsIntf) getUtility("Thor.API.Operations.tcFormDefinitionOperationsIntf");
				tcResultSet objectFormResultSet = formDefinitionIntf
						.findForms(formMap);
				objectFormName = objectFormResultSet
						.getStringValue("Structure Utility.Table Name");
				formVersion = objectFormResultSet
						.getIntValue("Structure Utility.Active Version");
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Definition Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formDefinitionIntf.close();
			}

			// Check if Object Form has IT Resource Chooser field
			try {
				logger
						.debug("Getting Form Definition for getting Object Form Name and Version");
				formDefinitionIntf = (tcFormDefinitionOperationsIntf) getUtility("Thor.API.Operations.tcFormDefinitionOperationsIntf");
				ITResFieldName = SODUtils.getITResFieldName(
						formDefinitionIntf, objectFormKey, formVersion);
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Definition Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formDefinitionIntf.close();
			}

			// Check if Object Form has Entitlement Field
			entitlementColumnName = getEntitlementField(objectFormKey,
					formVersion);

			// Get Object Form Data For IT Resource Key and Entitlement
			// Value
			tcResultSet objectFormDataResultSet = null;
			try {
				logger
						.debug("Getting Form Instance for getting IT Resource Field Name");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				// The object form data is read once and used for both the IT resource key and the
				// entitlement value. It stays null if the utility fails.
				objectFormDataResultSet = formInstanceIntf.getObjectFormData(obi_key);
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formInstanceIntf.close();
			}

			try {
				// A missing IT resource column leaves connectorITResKey as "", and only the error
				// is logged.
				connectorITResKey = objectFormDataResultSet
						.getStringValue(ITResFieldName);
			} catch (tcColumnNotFoundException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"No IT Resource Selected"));
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			}
			// Get Entitlement Field Value
			try {
				// As in the provisioning path, a missing entitlement column is logged at debug
				// level and the value stays "".
				entitlementValue = objectFormDataResultSet
						.getStringValue(entitlementColumnName);
			} catch (tcColumnNotFoundException e) {
				logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Column '" + entitlementColumnName
								+ "' not found in Form '" + objectFormName
								+ "' "));
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			}
			// SOD Check required, so, clean off SOD Fields
			try {
				Map formUpdateMap = SODUtils
						.populateFormUpdateMap(objectFormName,
								"SODCheckNotInitiated", "", "", "",
								formattedDateTime);

				logger
						.debug("Getting Form Instance for clearing off SOD Check Fields");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				// Writes the reset status to the object instance through setObjectFormData rather
				// than the process form.
				formInstanceIntf.setObjectFormData(obi_key, formUpdateMap);
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} finally {
				formInstanceIntf.close();
			}
			// Populate DataTransformationMap for calling SIL API
			logger.debug("Populating Transform Layer Map");
			Map transformLayerInputMap = populateTransformLayerMap(
					processType, objectFormKeyString, formVersion,
					connectorITResKey, entitlementColumnName,
					entitlementValue);

			// Check if all Child Forms for the Object Form have atleast one
			// row
			totalChildFormEntries = checkIfChildFormsEmpty(processType,
					obi_key, transformLayerInputMap);
			// With no child rows only the milestone is completed. The approval path has no holder
			// task to close.
			if (totalChildFormEntries == 0) {
				updateMilestoneStatus("C",
				"SOD Check Not Initiated (No Entries in Child Form)");
				return;
			}

			// Update Map with Object Instance Key
			String objectInstanceKey = String.valueOf(obi_key);
			// Added after the child check. checkIfChildFormsEmpty reads only ChildFormsList, so
			// this order does not change the count.
			transformLayerInputMap.put("Object Instance.Key",
					objectInstanceKey);

			timestamp = System.currentTimeMillis();
			formattedDateTime = SODUtils.getFormattedDate(
					getSifDBCtx(), timestamp);

			// Call API and recieve result if SOD call is synchronous
			logger.debug("Call InitiateSODCheck/makeSODCall");
			// Sends all request targets collected above. The sync flag and the result fields are
			// then dispatched the same way as in provisioning.
			isSODEngineSync = makeSODCall(requesterKeys, connectorITResKey,
					transformLayerInputMap);
			logger.debug("Returned from InitiateSODCheck/makeSODCall");

			if (isSODEngineSync) {
				if (isSyncOffline().equalsIgnoreCase("false")) {
					logger
							.debug("Call InitiateSODCheck/handleSyncSOD as sync is not offline");
					handleSyncSOD(obi_key, sch_key, processType,
							objectFormName, this.sodResult);
				} else {
					logger
							.debug("Skipped InitiateSODCheck/handleSyncSOD as sync is offline");
				}
				logger.debug("Returned from InitiateSODCheck/handleSyncSOD");
			} else {
				logger.debug("Call InitiateSODCheck/handleAsyncSOD");
				handleAsyncSOD(obi_key, sch_key, processType,
						objectFormName, this.referenceId);
				logger.debug("Returned from InitiateSODCheck/handleAsyncSOD");
			}
		} catch (tcSODTopologyNotFoundException e) {
			logger
					.debug("Topology Name Property does not exist for the IT Resource with key .");

			try {
				Map formUpdateMap = SODUtils.populateFormUpdateMap(objectFormName,
				    "SODCheckNotInitiated",
						"", "Topology Name Not Found", "", formattedDateTime);
				logger
						.debug("Getting Form Instance for clearing off SOD Check Fields");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				formInstanceIntf.setObjectFormData(obi_key, formUpdateMap);
			} catch (tcAPIException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} catch (Exception ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Setting Object Form Data : ")
						+ ec.getMessage() + ec.getCause());
			} finally {
				formInstanceIntf.close();
			}

			updateMilestoneStatus("C",
					"Topology Name Property does not exist for the IT Resource with key ");
		} catch (SILTopologyException e) {
			try {
				Map formUpdateMap = SODUtils.populateFormUpdateMap(
						objectFormName, "SODCheckNotInitiated",
						"", "Topology Id is invalid",
							"", formattedDateTime);
				logger
						.debug("Getting Form Instance for clearing off SOD Check Fields");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				formInstanceIntf.setObjectFormData(obi_key, formUpdateMap);
			} catch (tcAPIException ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Getting Form Instance Utiltity : ")
						+ e.getMessage() + e.getCause());
			} catch (Exception ec) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/initiateSODApproval",
						"Error Setting Object Form Data : ")
						+ ec.getMessage() + ec.getCause());
			} finally {
				formInstanceIntf.close();
			}

			updateMilestoneStatus("C", e.getMessage());

		} catch (tcColumnNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODApproval",
					"tcColumnNotFoundException"));
		} catch (tcFormNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODApproval",
					"Form Not Found"));
		} catch (tcRequestNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODApproval",
					"Request with Key '" + req_key + "' not found"));
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/initiateSODApproval"));
	}

	/**
	 * Fixed at "false". Both callers compare it with equalsIgnoreCase("false"), so the offline
	 * branches are not reached with this body.
	 */
	private String isSyncOffline() {
		return "false";
	}

	/**
	 * The returned text is passed through as stored. initiateSODApproval compares it against FALSE
	 * ignoring case.
	 */
	private String isSodCheckRequired() {
		// The cache is read and written under the key XL.SoDCheckRequired in the ServerProperties
		// region. On a miss, the property is read with FALSE as its default and stored there. Later
		// calls then return the cached value without reading the property again.
		String soDCheckRequired = (String) CacheUtil.getCachedObject(
				"XL.SoDCheckRequired", "ServerProperties");
		if (soDCheckRequired == null) {
			soDCheckRequired = APIUtils.getPTYProperty(this
					.getSifDBCtx(), "XL.SoDCheckRequired", "FALSE");
			CacheUtil.putObjectIntoCache("XL.SoDCheckRequired", soDCheckRequired,
					"ServerProperties");
		}

		logger.debug(LoggerMessages.getMessage(
				"InitiateSODCheck/initiateSoD",
				" Value of property SOD check required is   " + soDCheckRequired));
		return soDCheckRequired;
	}

	/**
	 * Builds the engine input and runs the analysis in steps. It converts each requester key into
	 * an engine User, reads the topology name from the connector IT resource, resolves the
	 * registration ids from that name, and asks the engine for transformation input. It then
	 * checks whether the engine is synchronous and runs the simulation. Only the two topology
	 * exceptions reach the caller. SIL runtime exceptions are logged, and the method then returns
	 * the sync flag as far as it was set, which is false if the failure came before isSynch.
	 * Example: isSynch returns true but the simulation throws, so true is returned with sodResult
	 * still null.
	 */
	private boolean makeSODCall(List requesterKeys,
			String connectorITResKey, Map transformLayerInputMap)
			throws tcSODTopologyNotFoundException, SILTopologyException {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/makeSODCall"));
		tcITResourceInstanceOperationsIntf ITResInstanceIntf = null;
		tcFormInstanceOperationsIntf formInstanceIntf = null;

		// local variables
		String topologyName = "";
		boolean isSODEngineSync = false;

		StringBuffer errorMessage = new StringBuffer();
		Map taskDataMap = new HashMap();
		String taskData = "";

		// Configure SIL Home dir
		String silHome = "/scratch/SIL";
		logger.debug("SILHome : " + silHome);
		if (!new File(silHome + System.getProperty("file.separator")
				+ "SILConfig.xml").exists()) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/makeSODCall", "SIL_HOME is In-Valid"));
		}
		// System.setProperty is JVM-wide, so the value is visible to every thread in the server,
		// not only to this event.
		System.setProperty("XL.SIL.Home.Dir", silHome);

		// SIL - Getting Target System Users
		Iterator it = requesterKeys.iterator();
		List userDataMaps = new ArrayList();
		List targetSystemUsers = new ArrayList();
		while (it.hasNext()) {
			String requesterKey = (String) it.next();
			// Every map holds "dbref" plus whatever user columns were read. The attribute array is
			// sized to the map, so a full lookup gives 5 attributes and a failed lookup gives just
			// 1.
			Map userData = populateUserDataMap(requesterKey);
			userDataMaps.add(userData);

			User targetSystemUser = new User();
			int userAttrIndex = 0;
			Attribute[] userAttrs = new Attribute[userData.size()];
			Iterator attrNames = userData.keySet().iterator();

			while (attrNames.hasNext()) {
				String attrName = (String) attrNames.next();
				String attrValue = null;
				// "dbref" holds the Connection object, so it becomes text through toString. The
				// other values are cast to String. The attribute order follows the HashMap key
				// order.
				if (attrName.equalsIgnoreCase("dbref")) {
					Object obj = userData.get(attrName);
					attrValue = obj.toString();
				} else {
					attrValue = (String) userData.get(attrName);
				}
				Attribute usrattr = new Attribute();
				usrattr.setName(attrName);
				usrattr.setValue(attrValue);

				userAttrs[userAttrIndex] = usrattr;
				userAttrIndex++;
			}
			targetSystemUser.setAttributes(userAttrs);
			targetSystemUsers.add(targetSystemUser);
		}
		// The engine User objects and the raw maps are both passed, under separate keys, for the
		// transformation input to read.
		transformLayerInputMap.put("Target System User",
				targetSystemUsers);
		transformLayerInputMap.put("User Data Map", userDataMaps);
		// Parsed before any engine call. An empty or non-numeric IT resource key raises
		// NumberFormatException here, which this method does not catch.
		long ITResKey = Long.parseLong(connectorITResKey);

		try {
			// Get Topology Name From Connector IT Resource
			ITResInstanceIntf = (tcITResourceInstanceOperationsIntf) getUtility("Thor.API.Operations.tcITResourceInstanceOperationsIntf");
			topologyName = SODUtils
					.getTopologyNameFromConnectorITResource(
							ITResInstanceIntf, ITResKey);
			logger.debug("Topology Name : " + topologyName);
		} catch (tcAPIException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/initiateSODApproval",
					"Error Getting IT Resource Instance Utiltity : ")
					+ e.getMessage() + e.getCause());
		} finally {
			ITResInstanceIntf.close();
		}

		try {
			// Get Ids (e.g. IDM ID, SDS ID, SOD ID) from Topology Name
			logger.debug("Getting Ids From Topology Name");
			SILTopology topology = null;
			try {
				topology = SoDInvocationRuntimeEngine
						.getIdsFromTopology(topologyName);
			} catch (SILTopologyException e) {
				logger
						.error(LoggerMessages
								.getMessage("ErrorMethodDebug",
										"InitiateSODCheck/makeSODCall", e
												.getMessage()));
				// Rethrown after logging so the caller can write the engine's message onto the
				// form and close the task.
				throw e;
			}
			logger.debug("Got Ids From Topology Name");
			// A null topology means the name resolved to nothing. It becomes
			// tcSODTopologyNotFoundException, which the callers handle separately from an invalid
			// topology.
			if (topology == null) {
				throw new tcSODTopologyNotFoundException(
						"TopologyName provided for IT Resource with key "
								+ connectorITResKey + " in "
								+ "TopologyName"
								+ " Column does not exist. Skipping SOD check.");
			}

			// The IDM, SOD and SDS ids are all needed for the transformation input. The execute
			// calls below use only the IDM and SOD ids.
			long idmCtxRegID = topology.getIdmId();
			long sodCtxRegID = topology.getSodId();
			long sdsCtxRegID = topology.getSDSId();
			logger.debug("Registrered IDs : " + idmCtxRegID + " "
					+ sodCtxRegID + " " + sdsCtxRegID);

			// Get Data Transformation For API from IDM, SDS and SOD Engine
			logger
					.debug("Called SoDInvocationRuntimeEngine.getDataTransformationInput");
			SoDAnalysisInput[] sodInput = SoDInvocationRuntimeEngine
					.getDataTransformationInput(transformLayerInputMap,
							idmCtxRegID, sodCtxRegID, sdsCtxRegID,
							this.sifDB);

			logger
					.debug("Returned from SoDInvocationRuntimeEngine.getDataTransformationInput");
			
			// The connection that was just used is closed and a new one is taken before isSynch,
			// and the same happens again before the simulation. Each engine call therefore gets
			// its own connection. A SQLException is only printed and leaves the field holding
			// whatever it had.
			DataSource ds = Platform.getOperationalDS();
			try {
				this.sifDB.close();
				this.sifDB = ds.getConnection();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// Check if SOD Call is Synchronous or Asynchronous

			isSODEngineSync = SoDInvocationRuntimeEngine.isSynch(
					sodCtxRegID, this.sifDB);
			try {
				this.sifDB.close();
				this.sifDB = ds.getConnection();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (isSODEngineSync) {
				SoDAnalysisResult[] sodResults = null;

				// Call API
				if (isSyncOffline().equalsIgnoreCase("false")) {
					logger
							.debug("Called executeSynchronousSoDSimulation as Sync is not offline");
					// false is passed as the final argument in both the synchronous and
					// asynchronous calls.
					sodResults = SoDInvocationRuntimeEngine
							.executeSynchronousSoDSimulation(sodInput,
									idmCtxRegID, sodCtxRegID,
									this.sifDB, false);
				} else {
					logger
							.debug(" Skipped executeSynchronousSoDSimulation as Sync is offlined");
				}

				logger
						.debug("Returned from SoDInvocationRuntimeEngine.executeSynchronousSoDSimulation");

				// Only element 0 is kept, and any further results are ignored. A null array leaves
				// sodResult as it was.
				if (sodResults != null) {
					this.sodResult = sodResults[0];
				}
			} else {
				AsynchAnalysisReference[] intermediateReferences = null;
				logger
						.debug("Called SoDInvocationRuntimeEngine.executeAsynchronousSoDSimulation");
				intermediateReferences = SoDInvocationRuntimeEngine
						.executeAsynchronousSoDSimulation(sodInput,
								idmCtxRegID, sodCtxRegID, this.sifDB,
								false);

				logger
						.debug("Returned from SoDInvocationRuntimeEngine.executeAsynchronousSoDSimulation");

				// Only the first reference is stored. If there are none, referenceId stays "",
				// which handleAsyncSOD treats as an engine error.
				if (intermediateReferences != null) {
					this.referenceId = intermediateReferences[0]
							.getReferenceId();
					this.asynchMessage = intermediateReferences[0]
							.getMessage();
					logger.debug("Reference ID is " + this.referenceId);
				}
			}
		} catch (SILException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/makeSODCall", e.getMessage()
							+ e.getCause()));
		} catch (SILInfrastructureException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/makeSODCall", e.getMessage()
							+ e.getCause()));
		} catch (SILRegistrationException e) {
			logger
					.error(LoggerMessages.getMessage(
							"ErrorMethodDebug",
							"InitiateSODCheck/makeSODCall",
							"IDM System/Target System/SOD Engine may not be registered with SIL : "
									+ e.getMessage() + e.getCause()));
		} catch (SILServiceComponentException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/makeSODCall", e.getMessage()
							+ e.getCause()));
		} finally {
			// Closes whichever connection is current. implementation closes it again, and closing
			// an already closed JDBC connection has no effect.
			if (this.sifDB != null)
				try {
					this.sifDB.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/makeSODCall"));
		return isSODEngineSync;
	}

	// Get Entitlement Property from Form
	private String getEntitlementField(long formKey, int formVersion) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/getEntitlementField"));
		tcFormDefinitionOperationsIntf formDefinitionIntf = null;
		tcResultSet formFieldsResultSet = null;
		int formFieldsRowCount = -1;
		String entitlementFieldName = "";

		try {
			logger
					.debug("Getting Form Definition Utility in InitiateSODCheck/getEntitlementField");
			formDefinitionIntf = (tcFormDefinitionOperationsIntf) getUtility("Thor.API.Operations.tcFormDefinitionOperationsIntf");
			formFieldsResultSet = formDefinitionIntf.getFormFields(
					formKey, formVersion);
			formFieldsRowCount = formFieldsResultSet.getRowCount();
		} catch (tcAPIException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/getEntitlementField",
					"Error while searching for Entitlement Field in form with Key '"
							+ formKey + "' and Version '" + formVersion
							+ "' "));
		} catch (tcFormNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/getEntitlementField",
					"Error while searching for Entitlement Field in form with Key '"
							+ formKey + "' and Version '" + formVersion
							+ "' "));
		} finally {
			formDefinitionIntf.close();
		}

		for (int formFieldIndex = 0; formFieldIndex < formFieldsRowCount; formFieldIndex++) {
			try {
				formFieldsResultSet.goToRow(formFieldIndex);
				long formFieldKey = formFieldsResultSet
						.getLongValue("Structure Utility.Additional Columns.Key");
				logger
						.debug("Getting Form Definition Utility in InitiateSODCheck/getEntitlementField");
				// A fresh utility is taken for every field and closed in the finally block, so the
				// count of open utilities does not grow with the number of fields.
				formDefinitionIntf = (tcFormDefinitionOperationsIntf) getUtility("Thor.API.Operations.tcFormDefinitionOperationsIntf");
				String entitlementPropertyValue = formDefinitionIntf
						.getFormFieldPropertyValue(formFieldKey,
								"Entitlement");
				
				if (entitlementPropertyValue.equalsIgnoreCase("true")) {
					entitlementFieldName = formFieldsResultSet
							.getStringValue("Structure Utility.Additional Columns.Name");
				}
			} catch (tcPropertyNotFoundException e) {
				// Fields without an Entitlement property throw tcPropertyNotFoundException. This
				// is treated as the normal case, logged at debug level, and the scan continues
				// with the next field.
				logger.debug(LoggerMessages.getMessage(
								"ErrorMethodDebug",
								"InitiateSODCheck/getEntitlementField",
								"No Entitlement Column in Form with Key '"
										+ formKey + "' and Version '"
										+ formVersion + "'"));
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/getEntitlementField",
						"Error while searching for Entitlement Field in form with Key '"
								+ formKey + "' and Version '"
								+ formVersion + "' "));
			} catch (tcColumnNotFoundException e) {
				logger.error(LoggerMessages.getMessage(
								"ErrorMethodDebug",
								"InitiateSODCheck/getEntitlementField",
								"Invalid Column Code while retrieving Entitlement Property : "
										+ e.getMessage() + e.getCause()));
			} catch (tcFormFieldNotFoundException e) {
				logger.error(LoggerMessages.getMessage(
								"ErrorMethodDebug",
								"InitiateSODCheck/getEntitlementField",
								"Form Field not found : " + e.getMessage()
										+ e.getCause()));
			} finally {
				formDefinitionIntf.close();
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/getEntitlementField"));
		return entitlementFieldName;
	}

	// Get User Details for Target System User
	private Map populateUserDataMap(String usr_key) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/populateUserDataMap"));
		tcUserOperationsIntf userIntf = null;
		Map userData = new HashMap();

		userData.put("dbref", this.sifDB);

		Map userMap = new HashMap();
		userMap.put("Users.Key", usr_key);

		try {
			userIntf = (tcUserOperationsIntf) getUtility("Thor.API.Operations.tcUserOperationsIntf");
			tcResultSet userResultSet = userIntf.findUsers(userMap);
			userData.put("ID", userResultSet
					.getStringValue("Users.User ID"));
			userData.put("lastname", userResultSet
					.getStringValue("Users.Last Name"));
			userData.put("firstname", userResultSet
					.getStringValue("Users.First Name"));
			userData.put("email", userResultSet
					.getStringValue("Users.Email"));
		} catch (tcAPIException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/populateUserDataMap",
					"Error populating the UserData : " + e.getMessage()
							+ e.getCause()));
		} catch (tcColumnNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/populateUserDataMap",
					"Invalid Column Code while retrieving Child Form(s) : "
							+ e.getMessage() + e.getCause()));
		} finally {
			userIntf.close();
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/populateUserDataMap"));
		return userData;
	}

	// Data Transformation Map for SIL API
	private Map populateTransformLayerMap(String processType,
			String formKeyString, int formVersion,
			String connectorITResKey, String entitlementColumnName,
			String entitlementValue) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/populateTransformLayerMap"));
		tcFormInstanceOperationsIntf formInstanceIntf = null;
		Map transformLayerInputMap = new HashMap();

		transformLayerInputMap.put("OIMDB", getSifDBCtx());

		// Populate map for finding Child Forms
		transformLayerInputMap.put("Parent Form.Key", formKeyString);

		transformLayerInputMap.put("Connector IT Resource.Key",
				connectorITResKey);

		Map entitlementMap = new HashMap();
		// When the form has no entitlement field, the map has a single entry with key "" and value
		// "".
		entitlementMap.put(entitlementColumnName, entitlementValue);
		transformLayerInputMap.put("ParentFormEntitlementMap",
				entitlementMap);

		transformLayerInputMap.put("Process Definition.Type", processType);

		// Populate for adding Child Form rows
		long formKey = Long.parseLong(formKeyString);

		try {
			formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
			tcResultSet childFormResultSet = formInstanceIntf
					.getChildFormDefinition(formKey, formVersion);
			int childFormRowCount = childFormResultSet.getRowCount();
			List childFormsList = new ArrayList();
			List entitlementFieldsList = new ArrayList();

			for (int childFormIndex = 0; childFormIndex < childFormRowCount; childFormIndex++) {
				childFormResultSet.goToRow(childFormIndex);
				String childFormKeyString = childFormResultSet
						.getStringValue("Structure Utility.Child Tables.Child Key");
				
				int childFormVersion = childFormResultSet
				  .getIntValue("Structure Utility.Child Tables.Child Version");
				
				// Each child is parsed to a long for getEntitlementField, but the list keeps the
				// string form. checkIfChildFormsEmpty parses it back.
				long childFormKey = Long.parseLong(childFormKeyString);
				// get Entitlement Columns for Child Forms
				entitlementColumnName = getEntitlementField(childFormKey,
				  childFormVersion);

				// Both lists gain one entry per child form. Example: children "12" and "15" where
				// only "12" has an entitlement field give ["12","15"] and ["A",""], with "A"
				// standing for that field's name.
				childFormsList.add(childFormKeyString);
				entitlementFieldsList.add(entitlementColumnName);
			}

			transformLayerInputMap.put("ChildFormsList", childFormsList);
			transformLayerInputMap.put("EntitlementFieldsList",
					entitlementFieldsList);
		} catch (tcAPIException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/populateTransformLayerMap",
					"Error populating the Tranform Layer Map : "
							+ e.getMessage() + e.getCause()));
		} catch (tcFormNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/populateTransformLayerMap",
					"No Child Forms for Parent Form with Key '" + formKey
							+ "' and Version '" + formVersion + "' "));
		} catch (tcVersionNotDefinedException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/populateTransformLayerMap",
					"No Child Forms for Parent Form with Key " + formKey
							+ "' and Version '" + formVersion + "' "));
		} catch (tcColumnNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/populateTransformLayerMap",
					"Invalid Column Code while retrieving Child Form(s) : "
							+ e.getMessage() + e.getCause()));
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/populateTransformLayerMap"));
		return transformLayerInputMap;
	}

	/**
	 * Acts only when the analysis is complete. With a conflict it writes "Failed" plus the
	 * violation text and marks the holder status "X". Without a conflict it writes "Passed" and
	 * marks the holder status "C". It first writes the response code and a note onto this SOD
	 * task. For Provisioning it then writes the form and sets the holder task status. A task or
	 * form exception leaves the method at the matching catch, so the steps after it are skipped.
	 */
	private void handleSyncSOD(long key, long sch_key, String processType,
			String formName, SoDAnalysisResult sodResult) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/handleSyncSOD"));
		tcProvisioningOperationsIntf provisioningIntf = null;
		tcFormInstanceOperationsIntf formInstanceIntf = null;

		Map formUpdateMap = new HashMap();
		String taskData = "";
		StringBuffer violatingDuties = new StringBuffer();
		Map taskUpdateMap = new HashMap();

		Map holderTaskUpdateMap = null;
		String holderTaskStatus = "";

		long timestamp = System.currentTimeMillis();
		String formattedDateTime = SODUtils.getFormattedDate(
				getSifDBCtx(), timestamp);
		// No result means the engine call failed or returned nothing. The task and form are left
		// unchanged.
		if (sodResult == null) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/handleSyncSOD",
					"No SOD Analysis Result"));
			return;
		}
		logger.debug("SOD Check is completed : " + sodResult.isComplete());
		logger.debug("SOD Check Conflict : " + sodResult.isConflict());
		// An incomplete result skips every update, and the task keeps its current state.
		if (sodResult.isComplete()) {
			if (sodResult.isConflict()) {
				Violation[] sodViolations = sodResult.getViolationList();

				// Text is built per violation as "[Policy Name] : P1" followed by " : [Conflicting
				// Duties] " and then each duty as " : D1", " : D2". Example: one violation with
				// policy P1 and duties D1 and D2 gives "[Policy Name] : P1 : [Conflicting Duties]
				// : D1 : D2". Several violations are joined with no separator.
				for (int sodViolationsIndex = 0; sodViolationsIndex < sodViolations.length; sodViolationsIndex++) {
					Policy violatedPolicy = sodViolations[sodViolationsIndex]
							.getPolicy();

					if (violatedPolicy != null) {
						Attribute[] policyAttrs = violatedPolicy
								.getAttributes();

						for (int policyAttrIndex = 0; policyAttrIndex < policyAttrs.length; policyAttrIndex++) {
							Attribute policyAttr = policyAttrs[policyAttrIndex];

							if (policyAttr != null
									&& "Name"
											.equalsIgnoreCase(policyAttr
													.getName())) {
								violatingDuties
										.append("[Policy Name] : "
												+ policyAttr.getValue());
							}
							if (policyAttr != null) {
								logger.debug("Policy Name : "
										+ policyAttr.getValue());
							}
						}
					}

					Duty[] conflictingDuties = sodViolations[sodViolationsIndex]
							.getDutyList();

					if (conflictingDuties != null) {
						violatingDuties.append(" : [Conflicting Duties] ");
						readDuties(violatingDuties, conflictingDuties);
					}
				}
				logger.debug("violatingDuties : " + violatingDuties);
				formUpdateMap = SODUtils.populateFormUpdateMap(formName,
						"SODCheckCompleted", "", "Failed", violatingDuties
								.toString(), formattedDateTime);
				// The Data value is the response code stored on this SOD task. "SODCheckViolation"
				// and "SODCheckCompleted" are the two codes this method can set.
				taskData = "SODCheckViolation";
				holderTaskStatus = "X";
				taskUpdateMap.put("Process Instance.Task Details.Note",
				   "SODChecker Task Completed. Violation Detected.");
			} else {
				formUpdateMap = SODUtils.populateFormUpdateMap(formName,
						"SODCheckCompleted", "", "Passed", "",
						formattedDateTime);
				taskData = "SODCheckCompleted";
				holderTaskStatus = "C";
				taskUpdateMap
						.put(
								"Process Instance.Task Details.Note",
								"SODChecker Task Completed. No Violations Detected.");
			}
			logger.debug("Task Response Code : " + taskData);
			try {
				// The inner try catches only tcAPIException. A tcTaskNotFoundException from
				// updateTask goes to the outer catches, which skips the form and holder-task
				// updates below.
				try {
					taskUpdateMap.put(
							"Process Instance.Task Details.Data", taskData);
					logger
							.debug("Getting Provisioning Utility in InitiateSODCheck/handleSyncSOD");
					provisioningIntf = (tcProvisioningOperationsIntf) getUtility("Thor.API.Operations.tcProvisioningOperationsIntf");
					provisioningIntf.updateTask(sch_key, taskUpdateMap);
				} catch (tcAPIException e) {
					logger
							.error(LoggerMessages
									.getMessage(
											"ErrorMethodDebug",
											"InitiateSODCheck/handleSyncSOD",
											"Error Getting Provisioning Utility : ")
									+ e.getMessage() + e.getCause());
				} finally {
					provisioningIntf.close();
				}
				if ("Provisioning".equalsIgnoreCase(processType)) {
					try {
						logger
								.debug("Getting Form Instance Utility in InitiateSODCheck/handleSyncSOD");
						formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
						formInstanceIntf.setProcessFormData(key,
								formUpdateMap);
					} catch (tcAPIException e) {
						logger
								.error(LoggerMessages
										.getMessage(
												"ErrorMethodDebug",
												"InitiateSODCheck/handleSyncSOD",
												"Error Getting Form Instance Utiltity : ")
										+ e.getMessage() + e.getCause());
					} finally {
						formInstanceIntf.close();
					}
					// The holder task is found by the "HOLD" code under the same process instance
					// key that was used for the form.
					long holderTaskInstanceKey = this.sodUtils
							.findPendingTaskInstance(getSifDBCtx(), "HOLD", key);
					logger.debug("Holder Task Instance Key : "
							+ holderTaskInstanceKey);

					holderTaskUpdateMap = new HashMap();
					holderTaskUpdateMap.put(
							"Process Instance.Task Details.Status",
							holderTaskStatus);

					holderTaskUpdateMap
							.put("Process Instance.Task Details.Note",
									"Holder Task Completed.");
					try {
						logger
								.debug("Getting Provisioning Utility in InitiateSODCheck/handleSyncSOD");
						provisioningIntf = (tcProvisioningOperationsIntf) getUtility("Thor.API.Operations.tcProvisioningOperationsIntf");
						provisioningIntf.updateTask(
								holderTaskInstanceKey,
								holderTaskUpdateMap);
					} catch (tcAPIException e) {
						logger
								.error(LoggerMessages
										.getMessage(
												"ErrorMethodDebug",
												"InitiateSODCheck/handleSyncSOD",
												"Error Getting Provisioning Utility : ")
										+ e.getMessage() + e.getCause());
					} finally {
						provisioningIntf.close();
					}
				} else if ("Approval".equalsIgnoreCase(processType)) {
					try {
						logger
								.debug("Getting Form Instance Utility in InitiateSODCheck/handleSyncSOD");
						formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
					} catch (tcAPIException e) {
						logger
								.error(LoggerMessages
										.getMessage(
												"ErrorMethodDebug",
												"InitiateSODCheck/handleSyncSOD",
												"Error Getting Form Instance Utiltity : ")
										+ e.getMessage() + e.getCause());
					} finally {
						formInstanceIntf.close();
					}
				}
			} catch (tcTaskNotFoundException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/handleSyncSOD",
						"Task with Key '" + sch_key + "' Not Found"));
			} catch (tcAwaitingObjectDataCompletionException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/handleSyncSOD",
						"tcAwaitingObjectDataCompletionException"));
			} catch (tcAwaitingApprovalDataCompletionException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/handleSyncSOD",
						"tcAwaitingApprovalDataCompletionException"));
			} catch (tcInvalidValueException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "InitiateSODCheck/handleSyncSOD", "Invalid Value Error"));
			} catch (tcNotAtomicProcessException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/handleSyncSOD",
						"Process is not Atomic"));
			} catch (tcFormNotFoundException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/handleSyncSOD", "Form Not Found"));
			} catch (tcRequiredDataMissingException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/handleSyncSOD",
						"Required Data Missing"));
			} catch (tcProcessNotFoundException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/handleSyncSOD",
						"Process Instance with Key '" + key + "' Not Found"));
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/handleSyncSOD"));
	}

	/**
	 * Classifies referenceId into three cases. "-1" stores the engine message with an error
	 * status. Any other number stores the reference with a pending status. Text that is not a
	 * number, including the default "", stores "Error From SOD Engine". It then sets this SOD task
	 * to status "P". For Provisioning it also writes the form and sets the holder task to "P".
	 */
	private void handleAsyncSOD(long key, long sch_key,
			String processType, String formName, String referenceId) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"InitiateSODCheck/handleAsyncSOD"));
		tcFormInstanceOperationsIntf formInstanceIntf = null;
		tcProvisioningOperationsIntf provisioningIntf = null;
		Map formUpdateMap = new HashMap();

		long timestamp = System.currentTimeMillis();
		String formattedDateTime = SODUtils.getFormattedDate(
				getSifDBCtx(), timestamp);
		try {
			// A non-numeric reference id means the SOD engine returned an error
			Long.parseLong(referenceId);
			// Reached only after the parse succeeded, so "-1" is told apart from other numeric ids
			// here. Example: "42" gives "SODCheckResultPending" with reference 42 and "In
			// Progress".
			if (referenceId.equals("-1")) {
				formUpdateMap = SODUtils.populateFormUpdateMap(formName,
						"SODCheckCompletedWithError", "", this.asynchMessage,
						"", formattedDateTime);
			} else {
				formUpdateMap = SODUtils.populateFormUpdateMap(formName,
						"SODCheckResultPending", referenceId, "In Progress",
						"", formattedDateTime);
			}
		} catch (NumberFormatException e) {
			formUpdateMap = SODUtils.populateFormUpdateMap(formName,
					"SODCheckCompletedWithError", "", "Error From SOD Engine",
					"", formattedDateTime);
		}
		Map taskUpdateMap = new HashMap();
		// An exception from the first updateTask other than tcAPIException goes to the outer
		// catches, so the form and the holder task are not updated.
		try {
			try {
				taskUpdateMap.put(
						"Process Instance.Task Details.Status", "P");
				taskUpdateMap.put(
						"Process Instance.Task Details.Note",
						"SODChecker Task is now in Pending state.");
				logger
						.debug("Getting Provisioning Utility in InitiateSODCheck/handleAsyncSOD");
				provisioningIntf = (tcProvisioningOperationsIntf) getUtility("Thor.API.Operations.tcProvisioningOperationsIntf");
				provisioningIntf.updateTask(sch_key, taskUpdateMap);
			} catch (tcAPIException e) {
				logger.error(LoggerMessages.getMessage(
						"ErrorMethodDebug",
						"InitiateSODCheck/handleAsyncSOD",
						"Error Getting Provisioning Utility : ")
						+ e.getMessage() + e.getCause());
			} finally {
				provisioningIntf.close();
			}

			if ("Provisioning".equalsIgnoreCase(processType)) {
				try {
					logger
							.debug("Getting Form Instance Utility in InitiateSODCheck/handleAsyncSOD");
					formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
					formInstanceIntf
							.setProcessFormData(key, formUpdateMap);
				} catch (tcAPIException e) {
					logger
							.error(LoggerMessages
									.getMessage(
											"ErrorMethodDebug",
											"InitiateSODCheck/handleAsyncSOD",
											"Error Getting Form Instance Utiltity : ")
									+ e.getMessage() + e.getCause());
				} finally {
					formInstanceIntf.close();
				}
				try {
					// A new map is used so the holder task gets its own note. Only the status
					// value "P" is shared with the update for this SOD task.
					taskUpdateMap = new HashMap();
					taskUpdateMap.put(
							"Process Instance.Task Details.Status", "P");
					taskUpdateMap
							.put("Process Instance.Task Details.Note",
									"Holder Task is now in Pending state.");
					long holderTaskInstanceKey = this.sodUtils
							.findPendingTaskInstance(getSifDBCtx(), "HOLD", key);
					logger.debug("Holder Task Instance Key : "
							+ holderTaskInstanceKey);
					logger
							.debug("Getting Provisioning Utility in InitiateSODCheck/handleAsyncSOD");
					provisioningIntf = (tcProvisioningOperationsIntf) getUtility("Thor.API.Operations.tcProvisioningOperationsIntf");
					provisioningIntf.updateTask(
							holderTaskInstanceKey, taskUpdateMap);
				} catch (tcAPIException e) {
					logger
							.error(LoggerMessages
									.getMessage(
											"ErrorMethodDebug",
											"InitiateSODCheck/handleAsyncSOD",
											"Error Getting Provisioning Utility : ")
									+ e.getMessage() + e.getCause());
				} finally {
					provisioningIntf.close();
				}
			} else if ("Approval".equalsIgnoreCase(processType)) {
				try {
					logger
							.debug("Getting Form Instance Utility in InitiateSODCheck/handleAsyncSOD");
					formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				} catch (tcAPIException e) {
					logger
							.error(LoggerMessages
									.getMessage(
											"ErrorMethodDebug",
											"InitiateSODCheck/handleAsyncSOD",
											"Error Getting Form Instance Utiltity : ")
									+ e.getMessage() + e.getCause());
				} finally {
					formInstanceIntf.close();
				}
			}
		} catch (tcInvalidValueException e) {
			logger.error(LoggerMessages.getMessage(
					"ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD", "Invalid Value Error"));
		} catch (tcNotAtomicProcessException e) {
			logger.error(LoggerMessages.getMessage(
					"ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD",
					"Process is not Atomic"));
		} catch (tcFormNotFoundException e) {
			logger.error(LoggerMessages.getMessage(
					"ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD", "Form Not Found"));
		} catch (tcRequiredDataMissingException e) {
			logger.error(LoggerMessages.getMessage(
					"ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD",
					"Required Data Missing"));
		} catch (tcProcessNotFoundException e) {
			logger.error(LoggerMessages.getMessage(
					"ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD",
					"Process Instance with Key Not Found"));
		} catch (tcTaskNotFoundException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD", "Task with Key '"
							+ sch_key + "' Not Found"));
		} catch (tcAwaitingObjectDataCompletionException e) {
			logger.error(LoggerMessages.getMessage(
					"ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD",
					"tcAwaitingObjectDataCompletionException"));
		} catch (tcAwaitingApprovalDataCompletionException e) {
			logger.error(LoggerMessages.getMessage(
					"ErrorMethodDebug",
					"InitiateSODCheck/handleAsyncSOD",
					"tcAwaitingApprovalDataCompletionException"));
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/handleAsyncSOD"));
	}

	// Update Violating Duties
	private void readDuties(StringBuffer violatingDuties, Duty[] duties) {
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/readDuties"));
		for (int dutyIndex = 0; dutyIndex < duties.length; dutyIndex++) {
			if (duties[dutyIndex].getDutyObjects() == null) {
				duties[dutyIndex].getDutyType();
				Attribute[] dutyAttrs = duties[dutyIndex].getAttributes();

				if (dutyAttrs != null) {
					Attribute dutyAttr = dutyAttrs[0];
					if (dutyAttr != null) {
						violatingDuties.append(" : " + dutyAttr.getValue());
					}
				}
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"InitiateSODCheck/readDuties"));
	}

	// Check if any of the Child Forms for the Parent Form has data
	private int checkIfChildFormsEmpty(String processType, long key,
			Map transformLayerInputMap) {

		int totalChildFormsRowCount = 0;
		int childFormFieldValueRowCount = 0;

		// local variable declaration
		tcFormInstanceOperationsIntf formInstanceIntf = null;
		tcResultSet childFormDataResultSet = null;

		// Reads the list put by populateTransformLayerMap. Each entry is a child form key as a
		// string.
		List childFormKeys = (ArrayList) transformLayerInputMap
				.get("ChildFormsList");

		// iterate over for each childForm and check if it has atleast one
		// row in it
		for (int childFormIndex = 0; childFormIndex < childFormKeys.size(); childFormIndex++) {
			long childFormKey = Long
					.parseLong((String) childFormKeys.get(childFormIndex));

			try {
				logger
						.debug("Getting Form Instance Utility for checking if Child Form has Data");
				formInstanceIntf = (tcFormInstanceOperationsIntf) getUtility("Thor.API.Operations.tcFormInstanceOperationsIntf");
				if ("Provisioning".equalsIgnoreCase(processType)) {
					childFormDataResultSet = formInstanceIntf
							.getProcessFormChildData(childFormKey, key);
				} else if ("Approval".equalsIgnoreCase(processType)) {
					childFormDataResultSet = formInstanceIntf
							.getObjectFormChildData(childFormKey, key);
				}
				if (childFormDataResultSet != null) {
					childFormFieldValueRowCount = childFormDataResultSet
							.getRowCount();
					
					// Row counts are summed rather than checked separately. Example: three child
					// forms with 0, 2 and 1 rows give 3, which counts as not empty even though one
					// form has no rows.
					totalChildFormsRowCount += childFormFieldValueRowCount;
				}
			} catch (tcAPIException e) {
				logger.error(LoggerMessages
								.getMessage(
										"ErrorMethodDebug",
										"InitiateSODCheck/checkIfChildFormsEmpty",
										"Error Getting Form Instance Utiltity : ")
								+ e.getMessage() + e.getCause());
			} catch (tcProcessNotFoundException e) {
				logger
						.error(LoggerMessages
								.getMessage(
										"ErrorMethodDebug",
										"InitiateSODCheck/checkIfChildFormsEmpty",
										"Process Instance with Key '"
												+ key
												+ "' Not Found"));
			} catch (tcFormNotFoundException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"InitiateSODCheck/checkIfChildFormsEmpty",
						"Form Not Found"));
			} finally {
				formInstanceIntf.close();
			}
		}
		return totalChildFormsRowCount;
	}
}
