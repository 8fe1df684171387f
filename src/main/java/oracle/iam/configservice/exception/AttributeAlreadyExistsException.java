/*
 * Checked message-only exception; addAttribute throws it, with ATTRIBUTE_EXISTS, for a taken name.
 */
package oracle.iam.configservice.exception;

public class AttributeAlreadyExistsException extends Exception {
	public AttributeAlreadyExistsException(String message) {
		super(message);
	}
}
