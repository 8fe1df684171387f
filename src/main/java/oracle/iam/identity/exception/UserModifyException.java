package oracle.iam.identity.exception;

/**
 * Checked exception that exists only with its default, message-less constructor.
 */
public class UserModifyException extends Exception {
}
