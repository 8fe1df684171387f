package com.selmedor.xl.ejb.interfaces;

/** A RQC row, by its key. */
public interface tcRQC extends tcDataObj {
	void RQC_initialize(String key, byte[] rowver) throws Exception;
}
