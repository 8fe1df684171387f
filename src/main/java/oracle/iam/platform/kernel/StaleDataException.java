/*
 * A checked exception that carries only a message about stale data.
 */
package oracle.iam.platform.kernel;

public class StaleDataException extends Exception {
	public StaleDataException(String message) {
		super(message);
	}
}
