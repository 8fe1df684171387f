package oracle.iam.identity.exception;

/**
 * Checked exception with only the default constructor, so it carries no message.
 */
public class RecursiveProxyException extends Exception {
}
