/*
 * Checked error without a message for too many reset attempts.
 */
package oracle.iam.selfservice.exception;

public class PasswordResetAttemptsExceededException extends Exception {
}
