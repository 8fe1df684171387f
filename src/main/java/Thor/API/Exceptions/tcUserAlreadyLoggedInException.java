package Thor.API.Exceptions;

/**
 * Checked exception without any constructor of its own, so no message.
 */
public class tcUserAlreadyLoggedInException extends Exception {
}
