/*
 * Runs a request's SoD check as an asynchronous task. It reloads the request by id, looks up the
 * keys of the SoD engine systems, and for each beneficiary builds one list of resource names:
 * those it already holds plus those of its target entities. Each engine then simulates that list
 * against the beneficiary. Every violation from every beneficiary and engine goes into one shared
 * text, and that text decides the outcome. The outcome is written once for the request key, and
 * only after that is the request's stage set.
 */
package oracle.iam.sod.impl;

import static oracle.iam.grc.sod.SodFrameworkConstants.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.grc.sod.SoDInvocationRuntimeEngine;
import oracle.iam.grc.sod.vo.Attribute;
import oracle.iam.grc.sod.vo.Duty;
import oracle.iam.grc.sod.vo.SoDAnalysisInput;
import oracle.iam.grc.sod.vo.SoDAnalysisResult;
import oracle.iam.grc.sod.vo.User;
import oracle.iam.grc.sod.vo.Violation;
import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.request.impl.RequestEngine;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The SoD check of a submitted request, run in the background: each beneficiary's entitlements (the
 * names of the resources it holds and of those requested for it) are analysed by every SoD engine
 * registered in the SoD integration layer. The beneficiaries get the outcome (SoDCheckStatus,
 * SoDCheckResult, SoDCheckViolation, SoDCheckTimestamp) and the request the stage "SoD check completed".
 */
public class SODAsyncTask implements AsyncTask {
	private static final long serialVersionUID = 1L;
	/**
	 * The task's only state. The request itself is fetched again in run, so the check sees the
	 * request as it is stored when the task runs.
	 */
	private final String requestId;

	public SODAsyncTask(String requestId) {
		this.requestId = requestId;
	}

	public void run() throws Exception {
		Request request = RequestEngine.getfeatureEngine().getRequest(requestId);
		__.LOGGER.log(Level.INFO, "IAM-4040007", new Object[] { requestId });
		// This template serves the engine and entitlement queries. The engines get their own raw
		// connection from the same data source.
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// Joins system to system type to types and keeps the systems whose type has the SoD name.
		// ORDER BY 1 runs the engines in ascending key order, which keeps the violation text in a
		// stable order. If no engine is found, nothing is analysed and the result is success.
		List<Long> engines = jdbc.queryForList("SELECT S." + TABLE_SYSTEM_COL_SYSTEM_KEY + " FROM " + TABLE_SYSTEM + " S JOIN " + TABLE_SYSTEM_TYPE + " ST ON S."
				+ TABLE_SYSTEM_COL_SYSTEM_TYPE_KEY + " = ST." + TABLE_SYSTEM_TYPE_COL_SYSTEM_TYPE_KEY + " JOIN " + TABLE_TYPES + " T ON ST." + TABLE_SYSTEM_TYPE_COL_TYPES_KEY
				+ " = T." + TABLE_TYPES_COL_TYPES_KEY + " WHERE T." + TABLE_TYPES_COL_NAME + " = ? ORDER BY 1", Long.class, TABLE_TYPES_COL_NAME_VALUE_SOD);
		// Shared by all beneficiaries and engines. If it is still empty at the end, the result is
		// success.
		StringBuilder violations = new StringBuilder();
		// The connection is closed even if an engine throws. Such an exception leaves run before
		// the beneficiary data or stage is written.
		try (Connection connection = Platform.getOperationalDS().getConnection()) {
			for (Beneficiary beneficiary : request.getBeneficiaries()) {
				// Names of the objects the user already holds, through OIU to OBI to OBJ. They are
				// copied into a new list so that the requested names can be appended to it.
				List<String> entitlements = new ArrayList<String>(jdbc.queryForList(
						"SELECT OBJ_NAME FROM OIU JOIN OBI ON OIU.OBI_KEY = OBI.OBI_KEY JOIN OBJ ON OBI.OBJ_KEY = OBJ.OBJ_KEY WHERE USR_KEY = ?", String.class,
						beneficiary.getBeneficiaryKey()));
				// The entity key is matched against OBJ_KEY as text. A key with no OBJ row adds
				// nothing, and duplicate names are kept.
				for (RequestBeneficiaryEntity entity : beneficiary.getTargetEntities())
					entitlements.addAll(jdbc.queryForList("SELECT OBJ_NAME FROM OBJ WHERE CAST(OBJ_KEY AS VARCHAR) = ?", String.class, entity.getEntityKey()));
				User user = new User();
				// The engine is given the user only by its usr_key attribute.
				user.setAttributes(new Attribute[] { new Attribute("usr_key", beneficiary.getBeneficiaryKey()) });
				// Each engine analyses the same single input: this user with the combined list.
				for (long engine : engines)
					for (SoDAnalysisResult result : SoDInvocationRuntimeEngine.executeSynchronousSoDSimulation(
							new SoDAnalysisInput[] { new SoDAnalysisInput(user, entitlements) }, 0, engine, connection, false))
						for (Violation violation : result.getViolationList()) {
							// Each violation is formatted as key, policy value and its duty
							// values, using attribute 0 of each. For example, beneficiary 42 with
							// policy P1 and duties D1 and D2 gives "42: P1 : D1 : D2". A later
							// violation is appended after "; ".
							violations.append(violations.length() == 0 ? "" : "; ").append(beneficiary.getBeneficiaryKey()).append(": ")
									.append(violation.getPolicy().getAttributes()[0].getValue());
							for (Duty duty : violation.getDutyList())
								violations.append(" : ").append(duty.getAttributes()[0].getValue());
						}
			}
		}
		// The four attributes are written together. The result is SODANALYSIS_RESULT_VIOLATION as
		// soon as any violation text exists, and the timestamp is the time the check completed.
		RequestEngine.getfeatureEngine().updateRequestBeneficiaryData(request.getRequestKey(), Arrays.asList(
				new RequestBeneficiaryEntityAttribute("SoDCheckStatus", "SoD check completed", RequestBeneficiaryEntityAttribute.TYPE.String),
				new RequestBeneficiaryEntityAttribute("SoDCheckResult", violations.length() == 0 ? SODANALYSIS_RESULT_SUCCESS : SODANALYSIS_RESULT_VIOLATION,
						RequestBeneficiaryEntityAttribute.TYPE.String),
				new RequestBeneficiaryEntityAttribute("SoDCheckViolation", violations.toString(), RequestBeneficiaryEntityAttribute.TYPE.String),
				new RequestBeneficiaryEntityAttribute("SoDCheckTimestamp", new Date(), RequestBeneficiaryEntityAttribute.TYPE.Date)));
		// This runs after the data update, so a request shown as completed already has its
		// results.
		RequestEngine.updateRequestStageAndStatus(request.getRequestKey(), "SoD check completed");
	}
}
