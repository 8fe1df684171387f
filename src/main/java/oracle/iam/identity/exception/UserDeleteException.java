package oracle.iam.identity.exception;

/**
 * Checked exception offering just the default constructor and no message.
 */
public class UserDeleteException extends Exception {
}
