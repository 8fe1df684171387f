package com.selmedor.xl.client.dataobj;

import com.selmedor.xl.dataobj.tcDataObjBean;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcDataObj;

/**
 * The client of a server data object, holding the row in its data set. The server object of a client
 * class tcXXXClient is that of table XXX, bound in-process.
 */
public abstract class tcDataObjClient {
	private final tcDataSet dataSet;
	private tcDataObj server;

	protected tcDataObjClient(tcDataSet dataSet) {
		this.dataSet = dataSet;
	}

	protected Object bindToServer() {
		String name = getClass().getSimpleName();
		return tcDataObjBean.forTable(name.substring(2, name.length() - "Client".length()), dataSet);
	}

	protected void setInterface(tcDataObj server) {
		this.server = server;
	}

	public tcDataSet getDataSet() {
		return dataSet;
	}
}
