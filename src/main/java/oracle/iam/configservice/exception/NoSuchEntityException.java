/*
 * Checked message-only exception; thrown with the entity value when no definition is found.
 */
package oracle.iam.configservice.exception;

public class NoSuchEntityException extends Exception {
	public NoSuchEntityException(String message) {
		super(message);
	}
}
