/*
 * Checked failure whose message names the type or entity not found.
 */
package oracle.iam.platform.entitymgr;

public class NoSuchEntityException extends Exception {
	public NoSuchEntityException(String message) {
		super(message);
	}
}
