/*
 * A checked exception with only the default constructor, so it carries no message or cause of its
 * own.
 */
package oracle.iam.platform.kernel;

public class ValidationException extends Exception {
}
