package com.selmedor.xl.dataobj;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;

public class APIUtils {

	/**
	 * Sets a process instance's status from the latest instance of each of its tasks: X when one is cancelled, else P while one is
	 * pending, else C; then calls back the provisioning of its resource instance, which is Provisioned
	 * once its process completed.
	 */
	public static void checkStatusAndCallbackProvisioningHandler(tcDataProvider db, long orcKey) {
		try {
			tcDataSet tasks = PreparedStatementUtil.run(db, "SELECT COUNT(CASE WHEN SCH_STATUS = 'X' THEN 1 END) X, "
					+ "COUNT(CASE WHEN SCH_STATUS = 'P' THEN 1 END) P FROM OSI WHERE SCH_KEY IN (SELECT MAX(SCH_KEY) FROM OSI WHERE ORC_KEY = ? GROUP BY MIL_KEY)", orcKey);
			String status = !"0".equals(tasks.getString("X")) ? "X" : !"0".equals(tasks.getString("P")) ? "P" : "C";
			PreparedStatementUtil.run(db, "UPDATE ORC SET ORC_STATUS = ? WHERE ORC_KEY = ?", status, orcKey);
			if ("C".equals(status))
				PreparedStatementUtil.run(db, "UPDATE OIU SET OIU_STATUS = 'Provisioned' WHERE ORC_KEY = ?", orcKey);
		} catch (tcDataSetException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** The value of a system property (PTY), or the default when it has none. */
	public static String getPTYProperty(tcDataProvider db, String name, String defaultValue) {
		try {
			tcDataSet ds = PreparedStatementUtil.run(db, "SELECT PTY_VALUE FROM PTY WHERE PTY_KEYWORD = ?", name);
			return ds.isEmpty() || ds.getString("PTY_VALUE") == null ? defaultValue : ds.getString("PTY_VALUE");
		} catch (tcDataSetException e) {
			return defaultValue;
		}
	}
}
