package oracle.iam.platformservice.exception;

/**
 * The server's cache holds no such category.
 */
public class InvalidCacheCategoryException extends Exception {

	public InvalidCacheCategoryException(String message) {
		super(message);
	}
}
