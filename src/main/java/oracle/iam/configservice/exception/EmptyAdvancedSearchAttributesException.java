/*
 * Checked message-only exception, declared by ConfigManagerExtended.setSearchAttributesx alone.
 */
package oracle.iam.configservice.exception;

public class EmptyAdvancedSearchAttributesException extends Exception {
	public EmptyAdvancedSearchAttributesException(String message) {
		super(message);
	}
}
