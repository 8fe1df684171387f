/*
 * The outcome of enabling or disabling an entity: only a status and an optional cause; id and
 * attributes are always null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

public class DataProviderStatusChangeResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderStatusChangeResult(Status status) {
		super(status, null, null, null);
	}

	public DataProviderStatusChangeResult(Status status, Exception cause) {
		super(status, null, null, cause);
	}
}
