package oracle.iam.platformservice.exception;

/**
 * The caller is not a system administrator.
 */
public class PlatformServiceAccessDeniedException extends Exception {

	public PlatformServiceAccessDeniedException(String message) {
		super(message);
	}
}
