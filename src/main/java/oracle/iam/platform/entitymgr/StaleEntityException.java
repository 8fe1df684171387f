/*
 * Checked exception carrying just a message, with no cause attached.
 */
package oracle.iam.platform.entitymgr;

public class StaleEntityException extends Exception {
	public StaleEntityException(String message) {
		super(message);
	}
}
