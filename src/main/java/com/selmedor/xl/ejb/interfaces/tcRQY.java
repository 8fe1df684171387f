package com.selmedor.xl.ejb.interfaces;

/** A RQY row, by its key and those of its request, object, organization and object instance. */
public interface tcRQY extends tcDataObj {
	void RQY_initialize(String key, String reqKey, String objKey, String actKey, String obiKey, byte[] rowver) throws Exception;
}
