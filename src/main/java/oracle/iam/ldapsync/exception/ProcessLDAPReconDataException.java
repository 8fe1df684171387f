/*
 * Checked exception that carries only a cause, with no message.
 */
package oracle.iam.ldapsync.exception;

public class ProcessLDAPReconDataException extends Exception {
	public ProcessLDAPReconDataException(Throwable cause) {
		super(cause);
	}
}
