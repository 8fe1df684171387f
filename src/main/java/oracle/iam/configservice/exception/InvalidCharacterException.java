/*
 * Checked message-only exception, declared by ConfigManagerExtended.addAttributex alone.
 */
package oracle.iam.configservice.exception;

public class InvalidCharacterException extends Exception {
	public InvalidCharacterException(String message) {
		super(message);
	}
}
