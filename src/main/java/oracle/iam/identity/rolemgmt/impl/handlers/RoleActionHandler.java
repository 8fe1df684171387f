/*
 * Carries out role operations as SQL statements on the operational data source: grants become rows
 * of USG (role key, user key), parent-child links become rows of GPG, and roles become rows of
 * UGP. The single-orchestration execute checks the target type first and the operation second. Any
 * type other than RoleUser or RoleRole is treated as a role, and any role operation other than
 * CREATE or MODIFY as its delete. The bulk execute runs modify for each role key with the
 * parameter map at the same index, and collects successes and failures instead of stopping. Each
 * execute builds its own JdbcTemplate.
 */
package oracle.iam.identity.rolemgmt.impl.handlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.impl.RoleManagerImpl;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.FailedRecord;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The action of the role operations: CREATE, MODIFY, DELETE of a "Role" (MODIFY also in bulk), and
 * CREATE, DELETE of grants ("RoleUser": roleKey, userKeys) or of a parent-child link ("RoleRole":
 * roleParentKey, roleChildKey).
 */
public class RoleActionHandler implements ActionHandler {

	/**
	 * Returns an empty EventResult on success. A DataAccessException from any statement becomes an
	 * event failure tagged with type and operation, e.g. "RoleUser.DELETE".
	 */
	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		HashMap<String, Object> params = RoleManagerUtils.getParameters(orchestration);
		String type = orchestration.getTarget().getType();
		String operation = orchestration.getOperation();
		try {
			// For RoleUser, one statement runs per user key, each with the same role key. Keys
			// arrive as strings and are parsed with Long.valueOf. Any operation other than CREATE
			// runs the DELETE statement, and the same rule holds for RoleRole.
			if (type.equals("RoleUser"))
				for (Object userKey : (List<?>) params.get("userKeys"))
					jdbc.update(operation.equals("CREATE") ? "INSERT INTO USG (UGP_KEY, USR_KEY) VALUES (?, ?)" : "DELETE FROM USG WHERE UGP_KEY = ? AND USR_KEY = ?",
							Long.valueOf((String) params.get("roleKey")), Long.valueOf((String) userKey));
			else if (type.equals("RoleRole"))
				jdbc.update(operation.equals("CREATE") ? "INSERT INTO GPG (GPG_PARENT_KEY, GPG_CHILD_KEY) VALUES (?, ?)"
						: "DELETE FROM GPG WHERE GPG_PARENT_KEY = ? AND GPG_CHILD_KEY = ?", Long.valueOf((String) params.get("roleParentKey")),
						Long.valueOf((String) params.get("roleChildKey")));
			else if (operation.equals("CREATE"))
				create(jdbc, orchestration.getTarget().getEntityId(), params);
			else if (operation.equals("MODIFY"))
				modify(jdbc, orchestration.getTarget().getEntityId(), params);
			else {
				// the deleted role, for the post-process handlers (AsyncHandler reads it by its key)
				String roleKey = orchestration.getTarget().getEntityId();
				// The inter-event map may not exist yet, so it is created before the role is
				// stored under its own key.
				if (orchestration.getInterEventData() == null)
					orchestration.setInterEventData(new HashMap<String, Serializable>());
				// The role is read here, while its rows still exist, because delete on the next
				// line removes them.
				orchestration.getInterEventData().put(roleKey, RoleManagerUtils.getRole(roleKey));
				delete(jdbc, Long.valueOf(roleKey));
			}
		} catch (DataAccessException e) {
			throw RoleManagerUtils.createEventFailedException(e, type + "." + operation, "IAM-3056125");
		}
		return new EventResult();
	}

	/**
	 * With its flag on, a missing display name is filled from the role name and a missing category
	 * key gets the default category. The map is changed in place before columnValues maps it.
	 */
	private static void create(JdbcTemplate jdbc, String roleKey, Map<String, Object> params) {
		if (RoleManagerUtils.PRE_POPULATE_ROLE_DISPLAY_NAME_IF_NULL && params.get(RoleManagerConstants.ROLE_DISPLAY_NAME) == null)
			params.put(RoleManagerConstants.ROLE_DISPLAY_NAME, params.get(RoleManagerConstants.ROLE_NAME));
		if (RoleManagerUtils.PRE_POPULATE_ROLE_CATEGORY_KEY_IF_NULL && params.get(RoleManagerConstants.ROLE_CATEGORY_KEY) == null)
			params.put(RoleManagerConstants.ROLE_CATEGORY_KEY, RoleManagerUtils.DEFAULT_ROLE_CATEGORY_KEY);
		// The column list and the argument list both come from this one map, so the order of its
		// key set matches the order of its values, and each column lines up with its placeholder.
		Map<String, Object> values = RoleManagerImpl.columnValues(params);
		List<Object> args = new ArrayList<Object>(values.values());
		// The role key goes first to match UGP_KEY, the first column named in the statement.
		args.add(0, Long.valueOf(roleKey));
		// For example, columns A and B give "INSERT INTO UGP (UGP_KEY, A, B) VALUES (?, ?, ?)":
		// one placeholder for the key plus one per column.
		jdbc.update("INSERT INTO UGP (UGP_KEY, " + String.join(", ", values.keySet()) + ") VALUES (?" + ", ?".repeat(values.size()) + ")",
				args.toArray());
	}

	/**
	 * If no parameter maps to a column, nothing runs, because an UPDATE with an empty SET would
	 * not be valid SQL.
	 */
	private static void modify(JdbcTemplate jdbc, String roleKey, Map<String, Object> params) {
		Map<String, Object> values = RoleManagerImpl.columnValues(params);
		if (values.isEmpty())
			return;
		List<Object> args = new ArrayList<Object>(values.values());
		args.add(Long.valueOf(roleKey));
		// For example, columns A and B give "UPDATE UGP SET A = ?, B = ? WHERE UGP_KEY = ?". The
		// key is appended last, so it fills the WHERE placeholder.
		jdbc.update("UPDATE UGP SET " + String.join(" = ?, ", values.keySet()) + " = ? WHERE UGP_KEY = ?", args.toArray());
	}

	/**
	 * Grants and links on either side of the role go first and the UGP row last, so no USG or GPG
	 * row is left naming the removed key.
	 */
	private static void delete(JdbcTemplate jdbc, long roleKey) {
		jdbc.update("DELETE FROM USG WHERE UGP_KEY = ?", roleKey);
		jdbc.update("DELETE FROM GPG WHERE GPG_PARENT_KEY = ? OR GPG_CHILD_KEY = ?", roleKey, roleKey);
		jdbc.update("DELETE FROM UGP WHERE UGP_KEY = ?", roleKey);
	}

	/** Bulk MODIFY of roles: each role gets its own parameters; a role that cannot be changed becomes a failed record. */
	public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// The two arrays run in parallel: params[i] holds the changes for roleKeys[i].
		String[] roleKeys = orchestration.getTarget().getAllEntityId();
		HashMap<String, Object>[] params = RoleManagerUtils.getParameters(orchestration);
		ArrayList<String> done = new ArrayList<String>();
		List<FailedRecord> failed = new ArrayList<FailedRecord>();
		for (int i = 0; i < roleKeys.length; i++)
			try {
				// A missing role is failed explicitly, because the UPDATE in modify would match no
				// row and report no error.
				if (RoleManagerUtils.getRole(roleKeys[i]) == null)
					throw RoleManagerUtils.createEventFailedException("Role.MODIFY", "IAM-3056118", new Object[] { roleKeys[i] });
				modify(jdbc, roleKeys[i], params[i]);
				done.add(roleKeys[i]);
			} catch (EventFailedException | DataAccessException e) {
				// The failure is recorded against a single-role orchestration that carries the
				// bulk operation and sync flag, and the loop moves on to the next key.
				failed.add(new FailedRecord(new Orchestration(orchestration.getOperation(), orchestration.isSync(),
						new EntityOrchestration("Role", roleKeys[i])), e));
			}
		BulkResult result = new BulkResult();
		result.setResult(done);
		// The failed-record array is set only when at least one role failed.
		if (!failed.isEmpty())
			result.setFailedRecord(failed.toArray(new FailedRecord[0]));
		return result;
	}

	/**
	 * Always reports that the event was not cancelled.
	 */
	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
	}

	public void initialize(HashMap<String, String> parameters) {
	}
}
