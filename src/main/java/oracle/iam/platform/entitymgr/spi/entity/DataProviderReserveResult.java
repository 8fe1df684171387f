/*
 * The outcome of reserving an entity: status, the reserved id, the attributes passed back and an
 * optional cause, stored as given.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

public class DataProviderReserveResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderReserveResult(Status status, String id, HashMap<String, Object> attrs) {
		super(status, id, attrs, null);
	}

	public DataProviderReserveResult(Status status, String id, HashMap<String, Object> attrs, Exception cause) {
		super(status, id, attrs, cause);
	}
}
