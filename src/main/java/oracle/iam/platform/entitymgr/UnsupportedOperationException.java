/*
 * Checked exception, distinct from java.lang.UnsupportedOperationException, carrying only a
 * message.
 */
package oracle.iam.platform.entitymgr;

public class UnsupportedOperationException extends Exception {
	public UnsupportedOperationException(String message) {
		super(message);
	}
}
