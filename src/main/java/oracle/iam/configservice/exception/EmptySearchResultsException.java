/*
 * Checked message-only exception, declared by ConfigManagerExtended.setSearchAttributesx alone.
 */
package oracle.iam.configservice.exception;

public class EmptySearchResultsException extends Exception {
	public EmptySearchResultsException(String message) {
		super(message);
	}
}
