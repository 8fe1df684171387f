/*
 * Checked message-only exception; thrown with ATTRIBUTE_NOT_EXISTS when no attribute has the name.
 */
package oracle.iam.configservice.exception;

public class NoSuchAttributeException extends Exception {
	public NoSuchAttributeException(String message) {
		super(message);
	}
}
