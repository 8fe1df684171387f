/*
 * Checked message-only exception, declared by ConfigManagerExtended.updateAttributex alone.
 */
package oracle.iam.configservice.exception;

public class CannotModifyAttributePropertyException extends Exception {
	public CannotModifyAttributePropertyException(String message) {
		super(message);
	}
}
