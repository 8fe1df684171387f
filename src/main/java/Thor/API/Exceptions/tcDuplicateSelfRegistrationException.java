/*
 * Checked exception with no state of its own and no message constructor.
 */
package Thor.API.Exceptions;

public class tcDuplicateSelfRegistrationException extends Exception {
}
