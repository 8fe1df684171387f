package Thor.API.Exceptions;

/**
 * Checked exception with no fields; only its implicit constructor exists.
 */
public class tcPasswordResetAttemptsExceededException extends Exception {
}
