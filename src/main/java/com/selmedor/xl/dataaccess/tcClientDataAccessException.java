/*
 * Checked exception carrying only a message; tcDataProvider.getURL declares it.
 */
package com.selmedor.xl.dataaccess;

public class tcClientDataAccessException extends Exception {
	public tcClientDataAccessException(String message) {
		super(message);
	}
}
