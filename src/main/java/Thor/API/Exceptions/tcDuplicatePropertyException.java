/*
 * A checked exception with no fields and only the default constructor.
 */
package Thor.API.Exceptions;

public class tcDuplicatePropertyException extends Exception {
}
