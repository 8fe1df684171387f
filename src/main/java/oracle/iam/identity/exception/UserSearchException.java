package oracle.iam.identity.exception;

/**
 * Plain checked exception with the default constructor only, carrying no message.
 */
public class UserSearchException extends Exception {
}
