package oracle.iam.identity.exception;

/**
 * Checked exception with no message, created through the default constructor.
 */
public class UserEnableException extends Exception {
}
