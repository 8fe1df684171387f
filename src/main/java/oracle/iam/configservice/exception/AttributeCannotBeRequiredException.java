/*
 * Checked message-only exception, declared by ConfigManagerExtended.addAttributex alone.
 */
package oracle.iam.configservice.exception;

public class AttributeCannotBeRequiredException extends Exception {
	public AttributeCannotBeRequiredException(String message) {
		super(message);
	}
}
