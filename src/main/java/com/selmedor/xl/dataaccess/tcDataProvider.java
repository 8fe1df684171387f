package com.selmedor.xl.dataaccess;

import java.sql.Connection;
import java.sql.SQLException;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

/** A handle on the database: its connections and its URL. */
public interface tcDataProvider {
	Connection getConnection() throws SQLException;

	String getURL() throws tcDataAccessException, tcClientDataAccessException;

	/** Ends the use of this handle; each connection is closed by its user. */
	void close();
}
