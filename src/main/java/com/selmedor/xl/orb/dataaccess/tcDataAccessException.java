/*
 * Checked exception carrying only a message; tcDataSet.getLong throws it for non-numeric values.
 */
package com.selmedor.xl.orb.dataaccess;

public class tcDataAccessException extends Exception {
	public tcDataAccessException(String message) {
		super(message);
	}
}
