/*
 * The outcome of removing an entity: only a status and an optional cause; id and attributes are
 * always null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

public class DataProviderRemoveResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderRemoveResult(Status status) {
		super(status, null, null, null);
	}

	public DataProviderRemoveResult(Status status, Exception cause) {
		super(status, null, null, cause);
	}
}
