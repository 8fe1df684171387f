/*
 * Checked exception that carries only a message and no cause.
 */
package oracle.iam.platform.entitymgr;

public class StaleDataException extends Exception {
	public StaleDataException(String message) {
		super(message);
	}
}
