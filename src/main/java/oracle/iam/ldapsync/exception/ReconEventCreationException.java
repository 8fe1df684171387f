/*
 * Checked exception that wraps a cause and nothing else.
 */
package oracle.iam.ldapsync.exception;

public class ReconEventCreationException extends Exception {
	public ReconEventCreationException(Throwable cause) {
		super(cause);
	}
}
