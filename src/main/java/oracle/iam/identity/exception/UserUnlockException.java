package oracle.iam.identity.exception;

/**
 * Checked exception carrying no message; only the default constructor exists.
 */
public class UserUnlockException extends Exception {
}
