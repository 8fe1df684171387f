/*
 * Checked message-only exception; updateCategory throws it with the name of an unknown category.
 */
package oracle.iam.configservice.exception;

public class NoSuchCategoryException extends Exception {
	public NoSuchCategoryException(String message) {
		super(message);
	}
}
