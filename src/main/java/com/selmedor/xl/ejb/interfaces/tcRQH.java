package com.selmedor.xl.ejb.interfaces;

/** A RQH row, by its key. */
public interface tcRQH extends tcDataObj {
	void RQH_initialize(String key, byte[] rowver) throws Exception;
}
