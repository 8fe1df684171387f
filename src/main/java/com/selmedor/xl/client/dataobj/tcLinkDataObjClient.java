package com.selmedor.xl.client.dataobj;

import com.selmedor.xl.dataobj.tcDataSet;

/** The client of a link row, keyed by the rows it links. */
public abstract class tcLinkDataObjClient extends tcDataObjClient {

	protected tcLinkDataObjClient(tcDataSet dataSet) {
		super(dataSet);
	}
}
