/*
 * Checked exception for locale operations that carries only a message.
 */
package oracle.iam.platform.utils;

public class LocaleOperationException extends Exception {
	public LocaleOperationException(String message) {
		super(message);
	}
}
