package oracle.iam.identity.exception;

/**
 * Message-less checked exception; the default constructor is its only one.
 */
public class UserLockException extends Exception {
}
