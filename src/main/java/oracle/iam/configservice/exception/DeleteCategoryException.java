/*
 * Checked message-only exception; deleteCategory throws it, with the name, for missing or
 * non-empty categories.
 */
package oracle.iam.configservice.exception;

public class DeleteCategoryException extends Exception {
	public DeleteCategoryException(String message) {
		super(message);
	}
}
