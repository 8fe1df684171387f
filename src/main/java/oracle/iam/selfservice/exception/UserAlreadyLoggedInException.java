/*
 * Checked error, without a message, for a user already logged in.
 */
package oracle.iam.selfservice.exception;

public class UserAlreadyLoggedInException extends Exception {
}
