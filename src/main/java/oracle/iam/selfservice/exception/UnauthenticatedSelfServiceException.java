/*
 * Checked error of unauthenticated self-service; it has no message constructor.
 */
package oracle.iam.selfservice.exception;

public class UnauthenticatedSelfServiceException extends Exception {
}
