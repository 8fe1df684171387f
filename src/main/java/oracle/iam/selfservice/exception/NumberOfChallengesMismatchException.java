/*
 * Signals a challenge count mismatch reported by the operations; an AuthSelfServiceException.
 */
package oracle.iam.selfservice.exception;

public class NumberOfChallengesMismatchException extends AuthSelfServiceException {
	public NumberOfChallengesMismatchException(String message) {
		super(message);
	}
}
