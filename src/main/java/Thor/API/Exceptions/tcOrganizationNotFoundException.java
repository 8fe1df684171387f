/*
 * Checked exception without a message constructor or any fields.
 */
package Thor.API.Exceptions;

public class tcOrganizationNotFoundException extends Exception {
}
