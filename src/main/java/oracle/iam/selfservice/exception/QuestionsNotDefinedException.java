/*
 * Raised when the operations find no challenge questions for the user.
 */
package oracle.iam.selfservice.exception;

public class QuestionsNotDefinedException extends AuthSelfServiceException {
	public QuestionsNotDefinedException(String message) {
		super(message);
	}
}
