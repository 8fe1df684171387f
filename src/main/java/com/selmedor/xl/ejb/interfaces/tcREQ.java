package com.selmedor.xl.ejb.interfaces;

/** A request row (REQ) and the steps of its life: created, cancelled, closed. */
public interface tcREQ extends tcDataObj {
	void REQ_initialize(String key, byte[] rowver) throws Exception;

	void completeRequestCreation() throws Exception;

	void cancelRequest() throws Exception;

	void closeRequest() throws Exception;
}
