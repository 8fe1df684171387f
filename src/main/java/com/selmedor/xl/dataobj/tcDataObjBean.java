package com.selmedor.xl.dataobj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.ejb.interfaces.tcRQA;
import com.selmedor.xl.ejb.interfaces.tcRQC;
import com.selmedor.xl.ejb.interfaces.tcRQD;
import com.selmedor.xl.ejb.interfaces.tcRQE;
import com.selmedor.xl.ejb.interfaces.tcRQH;
import com.selmedor.xl.ejb.interfaces.tcRQO;
import com.selmedor.xl.ejb.interfaces.tcRQU;
import com.selmedor.xl.ejb.interfaces.tcRQY;
import com.selmedor.xl.ejb.interfaces.tcRQZ;

import oracle.iam.platform.context.ContextManager;

/**
 * The in-process server data object of a request table's row: opening it reads the row with the keys
 * given (those not empty, in the order of the table's key columns) into the client's data set; a row
 * that is not there fails.
 */
public class tcDataObjBean implements tcRQA, tcRQC, tcRQD, tcRQE, tcRQH, tcRQO, tcRQU, tcRQY, tcRQZ {
	private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();
	static {
		KEYS.put("REQ", new String[] { "REQ_KEY" });
		KEYS.put("RQA", new String[] { "REQ_KEY", "ACT_KEY" });
		KEYS.put("RQD", new String[] { "REQ_KEY", "RQD_NAME" });
		KEYS.put("RQE", new String[] { "QUE_KEY", "REQ_KEY" });
		KEYS.put("RQO", new String[] { "REQ_KEY", "OBJ_KEY", "OBI_KEY" });
		KEYS.put("RQU", new String[] { "REQ_KEY", "USR_KEY" });
		KEYS.put("RQC", new String[] { "RQC_KEY" });
		KEYS.put("RQH", new String[] { "RQH_KEY" });
		KEYS.put("RQY", new String[] { "RQY_KEY", "REQ_KEY", "OBJ_KEY", "ACT_KEY", "OBI_KEY" });
		KEYS.put("RQZ", new String[] { "RQZ_KEY", "REQ_KEY", "OBJ_KEY", "ACT_KEY", "OBI_KEY" });
	}
	protected final String table;
	protected final tcDataSet dataSet;
	protected final tcDataBase db = new tcDataBase(null, ContextManager.getOIMUser());
	/** The keys of the row opened. */
	protected final List<Object> keys = new ArrayList<Object>();
	private String where;

	/** The server object of the table (REQ, RQA ...) whose rows the client's data set holds. */
	public static tcDataObjBean forTable(String table, tcDataSet dataSet) {
		return "REQ".equals(table) ? new tcREQBean(dataSet) : new tcDataObjBean(table, dataSet);
	}

	protected tcDataObjBean(String table, tcDataSet dataSet) {
		this.table = table;
		this.dataSet = dataSet == null ? new tcDataSet() : dataSet;
	}

	protected void open(String... values) throws Exception {
		StringBuilder condition = new StringBuilder();
		String[] columns = KEYS.get(table);
		for (int i = 0; i < columns.length; i++)
			if (values[i] != null && !values[i].isEmpty()) {
				condition.append(condition.length() == 0 ? "" : " AND ").append(columns[i]).append(" = ?");
				keys.add(values[i]);
			}
		if (keys.isEmpty())
			throw new IllegalArgumentException(table + ": no key");
		where = condition.toString();
		dataSet.run(db, "SELECT * FROM " + table + " WHERE " + where, keys);
		if (dataSet.isEmpty())
			throw new IllegalArgumentException(table + " " + keys);
	}

	/** Sets a column of the row opened, in the table and in the data set. */
	protected void set(String column, Object value) throws Exception {
		List<Object> args = new ArrayList<Object>(Arrays.asList(value));
		args.addAll(keys);
		new tcDataSet().run(db, "UPDATE " + table + " SET " + column + " = ? WHERE " + where, args);
		dataSet.run(db, "SELECT * FROM " + table + " WHERE " + where, keys);
	}

	public void LinkDataObj_initialize(String[] keys, byte[] rowver) throws Exception {
		open(keys);
	}

	public void RQC_initialize(String key, byte[] rowver) throws Exception {
		open(key);
	}

	public void RQH_initialize(String key, byte[] rowver) throws Exception {
		open(key);
	}

	public void RQY_initialize(String key, String reqKey, String objKey, String actKey, String obiKey, byte[] rowver) throws Exception {
		open(key, reqKey, objKey, actKey, obiKey);
	}

	public void RQZ_initialize(String key, String reqKey, String objKey, String actKey, String obiKey, byte[] rowver) throws Exception {
		open(key, reqKey, objKey, actKey, obiKey);
	}
}
