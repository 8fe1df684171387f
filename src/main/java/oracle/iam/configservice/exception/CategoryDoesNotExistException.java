/*
 * Checked message-only exception; addAttribute throws it, with INVALID_CATEGORY, for unknown
 * categories.
 */
package oracle.iam.configservice.exception;

public class CategoryDoesNotExistException extends Exception {
	public CategoryDoesNotExistException(String message) {
		super(message);
	}
}
