/*
 * Checked message-only exception, declared by ConfigManagerExtended.updateAttributex alone.
 */
package oracle.iam.configservice.exception;

public class CannotHideMandatoryWithoutDefaultException extends Exception {
	public CannotHideMandatoryWithoutDefaultException(String message) {
		super(message);
	}
}
