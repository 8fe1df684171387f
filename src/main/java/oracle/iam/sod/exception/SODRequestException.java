/*
 * A checked exception that carries a message together with the failure it wraps.
 */
package oracle.iam.sod.exception;

public class SODRequestException extends Exception {
	public SODRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
