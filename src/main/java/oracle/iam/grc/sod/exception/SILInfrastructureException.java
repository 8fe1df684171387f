/*
 * Thrown when the engine's analysis component fails while analysing an input.
 */
package oracle.iam.grc.sod.exception;

public class SILInfrastructureException extends Exception {
	public SILInfrastructureException(String message) {
		super(message);
	}

	public SILInfrastructureException(String message, Throwable cause) {
		super(message, cause);
	}
}
