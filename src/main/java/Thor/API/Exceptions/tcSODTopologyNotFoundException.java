package Thor.API.Exceptions;

/**
 * A checked exception that stores only the message it receives.
 */
public class tcSODTopologyNotFoundException extends Exception {
	public tcSODTopologyNotFoundException(String message) {
		super(message);
	}
}
