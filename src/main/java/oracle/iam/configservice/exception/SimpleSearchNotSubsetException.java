/*
 * Checked message-only exception, declared by ConfigManagerExtended.setSearchAttributesx alone.
 */
package oracle.iam.configservice.exception;

public class SimpleSearchNotSubsetException extends Exception {
	public SimpleSearchNotSubsetException(String message) {
		super(message);
	}
}
