package oracle.iam.identity.exception;

/**
 * Checked exception with only the default constructor, carrying no message.
 */
public class SearchKeyNotUniqueException extends Exception {
}
