/*
 * Checked exception carrying only a message; ConfigManagerExtended methods declare it.
 */
package oracle.iam.configservice.exception;

public class AccessDeniedException extends Exception {
	public AccessDeniedException(String message) {
		super(message);
	}
}
