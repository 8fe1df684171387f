package Thor.API.Exceptions;

/**
 * Checked exception; registration messages starting "IAM-2040044" become this one.
 */
public class tcRequiredDataMissingException extends Exception {
	public tcRequiredDataMissingException(String message) {
		super(message);
	}
}
