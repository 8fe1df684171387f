package com.selmedor.xl.client.dataobj;

import com.selmedor.xl.dataobj.tcDataSet;

/** The client of a row of a table with its own key. */
public abstract class tcTableDataObjClient extends tcDataObjClient {

	protected tcTableDataObjClient(tcDataSet dataSet) {
		super(dataSet);
	}
}
