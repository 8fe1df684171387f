package oracle.iam.platform.entitymgr;

/** A failure of the data provider behind the entity manager. */
public class ProviderException extends RuntimeException {
	public ProviderException(String message, Throwable cause) {
		super(message, cause);
	}
}
