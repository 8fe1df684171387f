package com.selmedor.xl.client.dataobj;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

/** Users' data on the client. */
public class tcUSRClient {

	/** The groups the user is a member of (column ugp_key). */
	public static tcDataSet getMemberOf(tcDataProvider db, String userKey) throws tcDataSetException {
		return PreparedStatementUtil.run(db, "SELECT UGP_KEY FROM USG WHERE USR_KEY = ? ORDER BY UGP_KEY", userKey);
	}
}
