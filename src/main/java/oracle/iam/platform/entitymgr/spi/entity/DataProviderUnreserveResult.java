/*
 * The outcome of unreserving an entity: only a status and an optional cause; id and attributes are
 * always null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

public class DataProviderUnreserveResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderUnreserveResult(Status status) {
		super(status, null, null, null);
	}

	public DataProviderUnreserveResult(Status status, Exception cause) {
		super(status, null, null, cause);
	}
}
