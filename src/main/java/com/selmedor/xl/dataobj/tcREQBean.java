package com.selmedor.xl.dataobj;

import com.selmedor.xl.client.dataobj.tcREQClient;
import com.selmedor.xl.ejb.interfaces.tcREQ;

/** The in-process server object of a request row: each step sets the request's stage (REQ_STAGE). */
public class tcREQBean extends tcDataObjBean implements tcREQ {

	tcREQBean(tcDataSet dataSet) {
		super("REQ", dataSet);
	}

	public void REQ_initialize(String key, byte[] rowver) throws Exception {
		open(key);
	}

	public void completeRequestCreation() throws Exception {
		set("REQ_STAGE", tcREQClient.STAGE_RECEIVED);
	}

	public void cancelRequest() throws Exception {
		set("REQ_STAGE", tcREQClient.STAGE_CANCELLED);
	}

	public void closeRequest() throws Exception {
		set("REQ_STAGE", tcREQClient.STAGE_CLOSED);
	}
}
