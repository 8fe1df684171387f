package com.selmedor.xl.ejb.interfaces;

/** A server data object of a link row, opened by the keys of the rows it links. */
public interface tcLinkDataObj extends tcDataObj {
	void LinkDataObj_initialize(String[] keys, byte[] rowver) throws Exception;
}
