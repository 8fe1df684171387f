/*
 * Checked message-only exception, declared by ConfigManagerExtended.setSearchAttributesx alone.
 */
package oracle.iam.configservice.exception;

public class EmptySimpleSearchAttributesException extends Exception {
	public EmptySimpleSearchAttributesException(String message) {
		super(message);
	}
}
