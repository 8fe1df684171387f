package com.selmedor.xl.dataobj;

import java.util.HashMap;

import com.selmedor.xl.client.events.ScheduleItemEvents.tcScheduleItemEvent;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;

/**
 * One task instance (OSI) of a process instance, with the keys of its process, object instance,
 * request and target user. The task engine is here too: it starts the tasks of a process instance.
 */
public class tcScheduleItem {
	private final tcDataProvider db;
	private final String schKey, orcKey, obiKey, reqKey, usrKey;

	public tcScheduleItem(tcDataProvider db, String schKey) throws tcDataSetException {
		this.db = db;
		tcDataSet ds = PreparedStatementUtil.run(db, "SELECT OSI.ORC_KEY, ORC.OBI_KEY, ORC.REQ_KEY, ORC.USR_KEY FROM OSI JOIN ORC ON OSI.ORC_KEY = ORC.ORC_KEY "
				+ "WHERE SCH_KEY = ?", schKey);
		this.schKey = schKey;
		orcKey = ds.getString("ORC_KEY");
		obiKey = ds.getString("OBI_KEY");
		reqKey = ds.getString("REQ_KEY");
		usrKey = ds.getString("USR_KEY");
	}

	/**
	 * Creates the task instances of the process (MIL, in MIL_ORDER), all pending, then runs them in
	 * order: a task with an event handler class runs it, which sets the task's status; a task without
	 * one completes, unless it is manual (MIL_MANUAL 1) and waits to be updated. Then the process's
	 * status is checked.
	 */
	public static void startProcessTasks(tcDataProvider db, long orcKey) throws Exception {
		startProcessTasks(db, orcKey, 0);
	}

	/**
	 * Starts the tasks of the process as above; with a child form's key (not 0), only those that an
	 * insert or delete of that child form's rows starts again (MIL_CHILD_SDK_KEY), each as a new instance.
	 */
	public static void startProcessTasks(tcDataProvider db, long orcKey, long childFormKey) throws Exception {
		tcDataSet tasks = PreparedStatementUtil.run(db, "SELECT MIL_KEY, MIL_EVENT_HANDLER, MIL_MANUAL, NEXT VALUE FOR PROV_SEQ SCH_KEY "
				+ "FROM MIL JOIN ORC ON MIL.PKG_KEY = ORC.PKG_KEY WHERE ORC_KEY = ? AND ? IN (0, MIL_CHILD_SDK_KEY) ORDER BY MIL_ORDER", orcKey, childFormKey);
		for (int i = 0; i < tasks.getRowCount(); i++) {
			tasks.goToRow(i);
			PreparedStatementUtil.run(db, "INSERT INTO OSI (SCH_KEY, ORC_KEY, MIL_KEY, REQ_KEY, SCH_STATUS) SELECT ?, ORC_KEY, ?, REQ_KEY, 'P' FROM ORC WHERE ORC_KEY = ?",
					tasks.getString("SCH_KEY"), tasks.getString("MIL_KEY"), orcKey);
		}
		for (int i = 0; i < tasks.getRowCount(); i++) {
			tasks.goToRow(i);
			tcScheduleItem item = new tcScheduleItem(db, tasks.getString("SCH_KEY"));
			String handler = tasks.getString("MIL_EVENT_HANDLER");
			if (handler != null)
				((tcScheduleItemEvent) Class.forName(handler).getConstructor().newInstance()).run(item);
			else if (!"1".equals(tasks.getString("MIL_MANUAL")))
				item.setStatus("C", null);
		}
		APIUtils.checkStatusAndCallbackProvisioningHandler(db, orcKey);
	}

	/** Sets the task's status, and its note when one is given. */
	public void setStatus(String status, String note) throws tcDataSetException {
		PreparedStatementUtil.run(db, "UPDATE OSI SET SCH_STATUS = ?, SCH_NOTE = COALESCE(?, SCH_NOTE) WHERE SCH_KEY = ?", status, note, schKey);
	}

	public String getSchKey() {
		return schKey;
	}

	public String getOrcKey() {
		return orcKey;
	}

	public String getObiKey() {
		return obiKey;
	}

	public String getReqKey() {
		return reqKey;
	}

	/** The user the process provisions to, under "usr_key". */
	public HashMap getProvisioningTargetUserKey() {
		HashMap<String, String> key = new HashMap<String, String>();
		key.put("usr_key", usrKey);
		return key;
	}
}
