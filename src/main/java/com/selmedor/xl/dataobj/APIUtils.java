package com.selmedor.xl.dataobj;

import com.selmedor.xl.dataaccess.tcDataProvider;

public class APIUtils {

	/** The provisioning engine, whose handlers this calls back, is not part of the program yet. */
	public static void checkStatusAndCallbackProvisioningHandler(tcDataProvider db, long orcKey) {
		throw new UnsupportedOperationException("provisioning callbacks");
	}
}
