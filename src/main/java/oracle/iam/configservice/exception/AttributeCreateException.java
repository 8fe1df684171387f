/*
 * Checked message-only exception, declared by ConfigManagerExtended.addAttributex alone.
 */
package oracle.iam.configservice.exception;

public class AttributeCreateException extends Exception {
	public AttributeCreateException(String message) {
		super(message);
	}
}
