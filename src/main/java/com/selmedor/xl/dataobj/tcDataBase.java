/*
 * Reaches the platform's operational data source. The constructor's arguments are not kept, so
 * every instance gives the same connections.
 */
package com.selmedor.xl.dataobj;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.EJBContext;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import oracle.iam.platform.Platform;

/** The operational database, for a caller; every caller reaches the same data. */
public class tcDataBase implements tcDataProvider {

	public tcDataBase(EJBContext context, String user) {
	}

	public Connection getConnection() throws SQLException {
		return Platform.getOperationalDS().getConnection();
	}

	/**
	 * Borrows a connection just to read its URL and then closes it; an SQL error is rethrown as a
	 * data access error.
	 */
	public String getURL() throws tcDataAccessException {
		try (Connection c = getConnection()) {
			return c.getMetaData().getURL();
		} catch (SQLException e) {
			throw new tcDataAccessException(e.getMessage());
		}
	}

	public void close() {
	}
}
