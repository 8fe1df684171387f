package com.selmedor.xl.ejb.interfaces;

/** A RQZ row, by its key and those of its request, object, organization and object instance. */
public interface tcRQZ extends tcDataObj {
	void RQZ_initialize(String key, String reqKey, String objKey, String actKey, String obiKey, byte[] rowver) throws Exception;
}
