package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataobj.tcDataBase;

/** The operational database for the server's own use, as its current caller. */
public class XLDatabase {

	public static tcDataBase getInstance() {
		return new tcDataBase(null, null);
	}
}
