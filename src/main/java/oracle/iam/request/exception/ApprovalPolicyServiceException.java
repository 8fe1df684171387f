/*
 * Checked exception with a message and optionally a cause; inTransaction wraps database errors in
 * it.
 */
package oracle.iam.request.exception;

public class ApprovalPolicyServiceException extends Exception {
	public ApprovalPolicyServiceException(String message) {
		super(message);
	}

	public ApprovalPolicyServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
