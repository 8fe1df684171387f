/*
 * Checked exception declared with no constructor, so its message is null.
 */
package Thor.API.Exceptions;

public class tcLoginAttemptsExceededException extends Exception {
}
