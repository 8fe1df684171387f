/*
 * Reads the SoD integration layer's registration tables and drives a SoD analysis through them.
 * The system keys that getIdsFromTopology resolves from a topology name feed the other methods as
 * idmId and sodId. getDataTransformationInput builds one analysis input per target system user,
 * isSynch reads the engine's mode, and one of the two simulation methods runs the analyses through
 * the engine's registered component. Topology lookup uses the platform's operational data source,
 * while every other query runs on the connection passed in. The asynchronous path runs the same
 * analyses at once and only records each outcome as a completed row.
 */
package oracle.iam.grc.sod;

import static oracle.iam.grc.sod.SodFrameworkConstants.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Operations.tcFormInstanceOperationsIntf;

import oracle.iam.grc.sod.exception.SILException;
import oracle.iam.grc.sod.exception.SILInfrastructureException;
import oracle.iam.grc.sod.exception.SILRegistrationException;
import oracle.iam.grc.sod.exception.SILServiceComponentException;
import oracle.iam.grc.sod.exception.SILTopologyException;
import oracle.iam.grc.sod.vo.AsynchAnalysisReference;
import oracle.iam.grc.sod.vo.SILTopology;
import oracle.iam.grc.sod.vo.SoDAnalysisInput;
import oracle.iam.grc.sod.vo.SoDAnalysisResult;
import oracle.iam.grc.sod.vo.User;
import oracle.iam.platform.Platform;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * The SoD integration layer: the systems registered in its tables (SIL_SYSTEM of a system type and
 * type, with parameters: TopologyName groups an identity system, a SoD engine and a source data store;
 * Synchronous TRUE makes an engine answer at once), the entitlements to analyse from the forms of a
 * process, and the analysis run by the engine's SoDAnalysisExecutionOper service component. Analyses
 * run in the background are recorded in SIL_ASYNCH_INFO.
 */
public class SoDInvocationRuntimeEngine {

	/**
	 * Wraps the caller's connection in a SingleConnectionDataSource with suppressClose true, so
	 * the template's queries leave it open; the caller keeps ownership and closes it.
	 */
	private static JdbcTemplate jdbc(Connection connection) {
		return new JdbcTemplate(new SingleConnectionDataSource(connection, true));
	}

	/** The topology's systems by type, null when no system has that topology name. */
	public static SILTopology getIdsFromTopology(String topologyName) throws SILTopologyException {
		Map<String, Long> ids = new HashMap<String, Long>();
		// Maps each system type name to its system key through the K and N column aliases; if a
		// topology has two systems of one type, the last row returned wins.
		for (Map<String, Object> row : new JdbcTemplate(Platform.getOperationalDS()).queryForList("SELECT S." + TABLE_SYSTEM_COL_SYSTEM_KEY + " K, T."
				+ TABLE_TYPES_COL_NAME + " N FROM " + TABLE_SYSTEM + " S JOIN " + TABLE_SYSTEM_TYPE + " ST ON S." + TABLE_SYSTEM_COL_SYSTEM_TYPE_KEY + " = ST."
				+ TABLE_SYSTEM_TYPE_COL_SYSTEM_TYPE_KEY + " JOIN " + TABLE_TYPES + " T ON ST." + TABLE_SYSTEM_TYPE_COL_TYPES_KEY + " = T." + TABLE_TYPES_COL_TYPES_KEY
				+ " JOIN " + TABLE_PARAMETERS + " P ON P." + TABLE_PARAMETERS_COL_SYSTEM_KEY + " = S." + TABLE_SYSTEM_COL_SYSTEM_KEY + " WHERE P."
				+ TABLE_PARAMETERS_COL_NAME + " = 'TopologyName' AND P." + TABLE_PARAMETERS_COL_VALUE + " = ?", topologyName))
			ids.put((String) row.get("N"), ((Number) row.get("K")).longValue());
		if (ids.isEmpty())
			return null;
		// A topology that exists but lacks any of the identity, SoD or source type is an error
		// naming the topology and the first missing type.
		for (String type : new String[] { TABLE_TYPES_COL_NAME_VALUE_IDM, TABLE_TYPES_COL_NAME_VALUE_SOD, TABLE_TYPES_COL_NAME_VALUE_SRC })
			if (!ids.containsKey(type))
				throw new SILTopologyException(topologyName + ": " + type);
		return new SILTopology(ids.get(TABLE_TYPES_COL_NAME_VALUE_IDM), ids.get(TABLE_TYPES_COL_NAME_VALUE_SOD), ids.get(TABLE_TYPES_COL_NAME_VALUE_SRC));
	}

	/**
	 * Returns the value of one named parameter of a system, or null when none is stored; with
	 * several rows for the name, the first returned is used.
	 */
	private static String parameter(Connection connection, long systemKey, String name) throws SILRegistrationException {
		try {
			List<String> values = jdbc(connection).queryForList("SELECT " + TABLE_PARAMETERS_COL_VALUE + " FROM " + TABLE_PARAMETERS + " WHERE "
					+ TABLE_PARAMETERS_COL_SYSTEM_KEY + " = ? AND " + TABLE_PARAMETERS_COL_NAME + " = ?", String.class, systemKey, name);
			return values.isEmpty() ? null : values.get(0);
		} catch (DataAccessException e) {
			// Database failures surface as registration errors, since they concern a system's
			// stored parameters.
			throw new SILRegistrationException(e.getMessage(), e);
		}
	}

	/**
	 * One input per target system user: the values of the parent form's entitlement field and of the
	 * entitlement fields of the child form rows of the process, or else of the object instance.
	 */
	public static SoDAnalysisInput[] getDataTransformationInput(Map transformLayerInput, long idmId, long sodId, long sdsId, Connection connection)
			throws SILException, SILRegistrationException {
		List<String> entitlements = new ArrayList<String>();
		// Parent form values are taken first; nulls and empty strings are dropped, duplicates are
		// kept.
		for (Object value : ((Map) transformLayerInput.get("ParentFormEntitlementMap")).values())
			if (value != null && !"".equals(value))
				entitlements.add((String) value);
		List childForms = (List) transformLayerInput.get("ChildFormsList");
		List fields = (List) transformLayerInput.get("EntitlementFieldsList");
		Object process = transformLayerInput.get("Process Instance.Key"), object = transformLayerInput.get("Object Instance.Key");
		try {
			// Child forms are read only when a process or object instance key is present;
			// ChildFormsList and EntitlementFieldsList are parallel lists indexed alike, and the
			// keys are numeric strings.
			for (int i = 0; (process != null || object != null) && childForms != null && i < childForms.size(); i++) {
				// An empty field name means that child form holds no entitlement, so it is
				// skipped.
				if ("".equals(fields.get(i)))
					continue;
				tcFormInstanceOperationsIntf forms = Platform.getService(tcFormInstanceOperationsIntf.class);
				long childForm = Long.parseLong((String) childForms.get(i));
				// The process instance is preferred when both keys are set: with process "12" and
				// object "7", the child rows of process 12 are read.
				tcResultSet rows = process != null ? forms.getProcessFormChildData(childForm, Long.parseLong((String) process))
						: forms.getObjectFormChildData(childForm, Long.parseLong((String) object));
				for (int r = 0; r < rows.getRowCount(); r++) {
					rows.goToRow(r);
					// Every child row's value is added, with no filtering of empty values.
					entitlements.add(rows.getStringValue((String) fields.get(i)));
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a non-numeric key, is wrapped in SILException.
			throw new SILException(e.getMessage(), e);
		}
		List users = (List) transformLayerInput.get("Target System User");
		// All inputs share the same entitlement list, so each user is analysed against the full
		// combined set: two users and three entitlements give two inputs, each with those three.
		SoDAnalysisInput[] inputs = new SoDAnalysisInput[users.size()];
		for (int i = 0; i < inputs.length; i++)
			inputs[i] = new SoDAnalysisInput((User) users.get(i), entitlements);
		return inputs;
	}

	public static boolean isSynch(long sodId, Connection connection) throws SILRegistrationException {
		// A missing parameter gives null, which equalsIgnoreCase treats as no match, so the engine
		// counts as asynchronous.
		return CONFIG_ENABLED.equalsIgnoreCase(parameter(connection, sodId, "Synchronous"));
	}

	/** The engine's analysis component, from the class registered for the engine's system type. */
	private static SoDAnalysisExecutionOper analysis(long sodId, Connection connection) throws SILServiceComponentException {
		try {
			// Finds the class registered under the SoDAnalysisExecutionOper name for the engine
			// system's type; queryForObject needs exactly one row, so none or several
			// registrations fail here.
			String className = jdbc(connection).queryForObject("SELECT C." + TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_CLASS + " FROM "
					+ TABLE_SERVICE_COMPONENT + " C JOIN " + TABLE_SCOMP_SYSTYPE_JOIN + " J ON C." + TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_KEY + " = J."
					+ TABLE_SCOMP_SYSTYPE_JOIN_COL_SERVICE_COMPONENT_KEY + " JOIN " + TABLE_SYSTEM + " S ON S." + TABLE_SYSTEM_COL_SYSTEM_TYPE_KEY + " = J."
					+ TABLE_SCOMP_SYSTYPE_JOIN_COL_SYSTEM_TYPE_KEY + " WHERE S." + TABLE_SYSTEM_COL_SYSTEM_KEY + " = ? AND C."
					+ TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_NAME + " = ?", String.class, sodId,
					TABLE_SERVICE_COMPONENT_COL_SERVICE_COMPONENT_NAME_SoDAnalysisExecutionOper);
			// The class needs a public no-argument constructor, and a new instance is made per
			// call; lookup, loading, construction and cast failures all become
			// SILServiceComponentException.
			return (SoDAnalysisExecutionOper) Class.forName(className).getConstructor().newInstance();
		} catch (Exception e) {
			throw new SILServiceComponentException(e.getMessage(), e);
		}
	}

	public static SoDAnalysisResult[] executeSynchronousSoDSimulation(SoDAnalysisInput[] inputs, long idmId, long sodId, Connection connection,
			boolean flag) throws SILServiceComponentException, SILInfrastructureException {
		// The component is resolved before any analysis, so a registration problem is reported as
		// a service component error rather than an infrastructure one.
		SoDAnalysisExecutionOper analysis = analysis(sodId, connection);
		SoDAnalysisResult[] results = new SoDAnalysisResult[inputs.length];
		try {
			for (int i = 0; i < inputs.length; i++)
				results[i] = analysis.analyze(inputs[i], sodId, connection);
		} catch (Exception e) {
			// The first failing input aborts the whole run, and results already computed are
			// discarded.
			throw new SILInfrastructureException(e.getMessage(), e);
		}
		return results;
	}

	/** Runs the analyses and records each in SIL_ASYNCH_INFO; its key is the reference. */
	public static AsynchAnalysisReference[] executeAsynchronousSoDSimulation(SoDAnalysisInput[] inputs, long idmId, long sodId, Connection connection,
			boolean flag) throws SILServiceComponentException, SILInfrastructureException {
		// The analyses run synchronously first, so if any fails, nothing is written to
		// SIL_ASYNCH_INFO.
		SoDAnalysisResult[] results = executeSynchronousSoDSimulation(inputs, idmId, sodId, connection, flag);
		AsynchAnalysisReference[] references = new AsynchAnalysisReference[results.length];
		for (int i = 0; i < results.length; i++) {
			// Each row takes its key from the SIL_ASYNCH_INFO_SEQ sequence, one query per result.
			long key = jdbc(connection).queryForObject("SELECT NEXT VALUE FOR SIL_ASYNCH_INFO_SEQ", Long.class);
			// Incomplete outranks conflict: a result that is not complete is recorded as
			// incomplete even if it lists violations; otherwise any violation gives the violation
			// status.
			String result = !results[i].isComplete() ? SODANALYSIS_RESULT_INCOMPLETE
					: results[i].isConflict() ? SODANALYSIS_RESULT_VIOLATION : SODANALYSIS_RESULT_SUCCESS;
			// Each row is stored already completed, with the SODANALYSIS_TYP_PREV type, the engine
			// system key and idmId as the identity operation id.
			jdbc(connection).update("INSERT INTO " + TABLE_SIL_ASYNCH_INFO + " (" + TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_KEY + ", "
					+ TABLE_SIL_ASYNCH_INFO_COL_SIL_SYSTEM_KEY + ", " + TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_IDM_OPER_ID + ", "
					+ TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_ANL_TYPE + ", " + TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_ANL_RESULT + ", "
					+ TABLE_SIL_ASYNCH_INFO_COL_SIL_ASYNCH_INFO_CURRENT_STA + ") VALUES (?, ?, ?, ?, ?, ?)", key, sodId, idmId, SODANALYSIS_TYP_PREV, result,
					SODANALYSIS_STATUS_COMPLETED);
			// The reference id is the new row key as a string, and its message is the recorded
			// result status.
			references[i] = new AsynchAnalysisReference(String.valueOf(key), result);
		}
		return references;
	}
}
