/*
 * Checked message-only exception, declared by ConfigManagerExtended.setSearchAttributesx alone.
 */
package oracle.iam.configservice.exception;

public class SearchResultsNotSubsetException extends Exception {
	public SearchResultsNotSubsetException(String message) {
		super(message);
	}
}
