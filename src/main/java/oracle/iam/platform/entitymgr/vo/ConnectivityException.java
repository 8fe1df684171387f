package oracle.iam.platform.entitymgr.vo;

/** The store of an entity could not be reached. */
public class ConnectivityException extends Exception {
	public ConnectivityException(Throwable cause) {
		super(cause);
	}
}
