package oracle.toplink.exceptions;

/**
 * Stand-in for the persistence layer's database failure of the older mapping framework: the
 * platform's EclipseLink session rethrows its database failures as this type (PlatformProject).
 */
public class DatabaseException extends RuntimeException {
	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
