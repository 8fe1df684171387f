/*
 * The outcome of a lock or unlock: a status and an optional cause, with id and attributes always
 * null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

public class DataProviderAccountLockResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderAccountLockResult(Status status) {
		super(status, null, null, null);
	}

	public DataProviderAccountLockResult(Status status, Exception cause) {
		super(status, null, null, cause);
	}
}
