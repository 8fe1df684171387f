/*
 * Checked message-only exception, declared by ConfigManagerExtended.deleteAttributex alone.
 */
package oracle.iam.configservice.exception;

public class DeleteSystemAttributeException extends Exception {
	public DeleteSystemAttributeException(String message) {
		super(message);
	}
}
