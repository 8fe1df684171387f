/*
 * Checked exception with only the default, message-less constructor.
 */
package Thor.API.Exceptions;

public class tcInvalidManagerException extends Exception {
}
