/*
 * Checked message-only exception, declared by ConfigManagerExtended.updateAttributex alone.
 */
package oracle.iam.configservice.exception;

public class CannotModifyForSystemAttributeException extends Exception {
	public CannotModifyForSystemAttributeException(String message) {
		super(message);
	}
}
