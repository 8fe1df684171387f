/*
 * Checked message-only exception; ConfigManagerImpl rethrows lookup failures as it, keeping their
 * message.
 */
package oracle.iam.configservice.exception;

public class ConfigManagerException extends Exception {
	public ConfigManagerException(String message) {
		super(message);
	}
}
