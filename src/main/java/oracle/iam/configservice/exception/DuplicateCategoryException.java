/*
 * Checked message-only exception; addCategory throws it with the name of an existing category.
 */
package oracle.iam.configservice.exception;

public class DuplicateCategoryException extends Exception {
	public DuplicateCategoryException(String message) {
		super(message);
	}
}
