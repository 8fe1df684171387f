/*
 * Checked exception whose message names the failing column, the row index or the SQL error.
 */
package com.selmedor.xl.dataaccess;

public class tcDataSetException extends Exception {
	public tcDataSetException(String message) {
		super(message);
	}
}
