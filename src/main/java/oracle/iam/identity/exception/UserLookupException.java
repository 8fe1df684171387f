package oracle.iam.identity.exception;

/**
 * Checked exception with only a default constructor and no message.
 */
public class UserLookupException extends Exception {
}
