/*
 * The outcome of creating an entity: its status, its id, the attributes stored and an optional
 * cause.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

public class DataProviderCreateResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderCreateResult(Status status, String id, HashMap<String, Object> attrs) {
		super(status, id, attrs, null);
	}

	/**
	 * In this form the attributes are null, so readers of getAttributes must allow for that.
	 */
	public DataProviderCreateResult(Status status, String id, Exception cause) {
		super(status, id, null, cause);
	}

	public DataProviderCreateResult(Status status, String id, HashMap<String, Object> attrs, Exception cause) {
		super(status, id, attrs, cause);
	}
}
