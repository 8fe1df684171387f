/*
 * Reads the target's entity id as a Long key and branches on the operation name. DELETE runs each
 * statement in DELETES with that key and stops. Any other operation becomes a map from attribute
 * id to value, taken from STATES for the four state changes and from all parameters otherwise, and
 * that map becomes one UPDATE of the USR row. Bulk runs are refused, and cancel, compensate and
 * initialize do nothing.
 */
package oracle.iam.identity.usermgmt.impl.handlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.Operations;
import oracle.iam.identity.usermgmt.impl.UserManagerImpl;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The action of LOCK, UNLOCK, ENABLE, DISABLE, MODIFY and DELETE on a user: sets the lock flag, the
 * status or the attributes given as parameters in USR, or removes the user with its group
 * memberships, challenge answers, password history and proxies.
 */
public class UserActionHandler implements ActionHandler {
	/**
	 * Maps an operation name to a pair of attribute id and value: LOCKED gets 1 or 0, and STATUS
	 * gets Active or Disabled.
	 */
	private static final Map<String, Object[]> STATES = new HashMap<String, Object[]>();
	static {
		STATES.put(Operations.LOCK.toString(), new Object[] { AttributeName.LOCKED.getId(), 1 });
		STATES.put(Operations.UNLOCK.toString(), new Object[] { AttributeName.LOCKED.getId(), 0 });
		STATES.put(Operations.ENABLE.toString(), new Object[] { AttributeName.STATUS.getId(), "Active" });
		STATES.put(Operations.DISABLE.toString(), new Object[] { AttributeName.STATUS.getId(), "Disabled" });
	}
	/**
	 * Rows in other tables that carry the key, as USR_KEY or PROXY_USR_KEY, are removed before the
	 * USR row itself, which goes last.
	 */
	private static final String[] DELETES = { "DELETE FROM USG WHERE USR_KEY = ?", "DELETE FROM PCQ WHERE USR_KEY = ?",
			"DELETE FROM PWH WHERE USR_KEY = ?", "DELETE FROM USER_PROXY WHERE USR_KEY = ?", "DELETE FROM USER_PROXY WHERE PROXY_USR_KEY = ?",
			"DELETE FROM USR WHERE USR_KEY = ?" };

	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		Long key = Long.valueOf(orchestration.getTarget().getEntityId());
		if (orchestration.getOperation().equals(Operations.DELETE.toString())) {
			for (String delete : DELETES)
				jdbc.update(delete, key);
			return new EventResult();
		}
		Map<String, Object> values = new HashMap<String, Object>();
		// A state operation sets only its one attribute and ignores the parameters. For LOCK, the
		// map is {LOCKED id: 1}.
		Object[] state = STATES.get(orchestration.getOperation());
		if (state != null)
			values.put((String) state[0], state[1]);
		else
			for (Map.Entry<String, Serializable> parameter : orchestration.getParameters().entrySet())
				values.put(parameter.getKey(), parameter.getValue());
		// With nothing to set, no UPDATE is issued, since an empty SET clause is not valid SQL.
		if (values.isEmpty())
			return new EventResult();
		StringBuilder set = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Object> value : values.entrySet()) {
			set.append(set.length() == 0 ? "" : ", ").append(UserManagerImpl.COLUMNS.get(value.getKey())).append(" = ?");
			args.add(value.getValue());
		}
		// The key is added after every SET value, so it binds to the last placeholder, in WHERE.
		// For LOCK on key 5, the args are [1, 5].
		args.add(key);
		jdbc.update("UPDATE USR SET " + set + " WHERE USR_KEY = ?", args.toArray());
		return new EventResult();
	}

	public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		throw new UnsupportedOperationException();
	}

	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
	}

	public void initialize(HashMap<String, String> parameters) {
	}
}
