package oracle.iam.identity.exception;

/**
 * Plain checked exception; only the default constructor, so no message.
 */
public class UserDisableException extends Exception {
}
