/*
 * Raised when a topology lacks one of its three required system types.
 */
package oracle.iam.grc.sod.exception;

public class SILTopologyException extends Exception {
	public SILTopologyException(String message) {
		super(message);
	}

	public SILTopologyException(String message, Throwable cause) {
		super(message, cause);
	}
}
