/*
 * Raised when the operations report a lookup error; an AuthSelfServiceException.
 */
package oracle.iam.selfservice.exception;

public class InvalidLookupException extends AuthSelfServiceException {
	public InvalidLookupException(String message) {
		super(message);
	}
}
