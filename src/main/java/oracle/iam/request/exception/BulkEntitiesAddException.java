/*
 * Checked exception declaring no constructors, so it carries no message or cause.
 */
package oracle.iam.request.exception;

public class BulkEntitiesAddException extends Exception {
}
