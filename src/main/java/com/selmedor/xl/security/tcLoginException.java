/*
 * Checked exception that carries only a message and no cause.
 */
package com.selmedor.xl.security;

public class tcLoginException extends Exception {
	public tcLoginException(String message) {
		super(message);
	}
}
