/*
 * Checked message-only exception, declared by ConfigManagerExtended.updateAttributex alone.
 */
package oracle.iam.configservice.exception;

public class CannotChangeToRequiredYetException extends Exception {
	public CannotChangeToRequiredYetException(String message) {
		super(message);
	}
}
