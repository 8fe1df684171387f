/*
 * The outcome of a password reset: only a status and an optional cause; id and attributes are
 * always null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

public class DataProviderResetPasswordResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderResetPasswordResult(Status status) {
		super(status, null, null, null);
	}

	public DataProviderResetPasswordResult(Status status, Exception cause) {
		super(status, null, null, cause);
	}
}
