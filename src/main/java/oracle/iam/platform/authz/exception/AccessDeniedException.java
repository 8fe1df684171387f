/*
 * Checked exception that adds no members; any method throwing it must declare it.
 */
package oracle.iam.platform.authz.exception;

public class AccessDeniedException extends Exception {
}
