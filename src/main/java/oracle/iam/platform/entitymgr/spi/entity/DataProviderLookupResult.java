package oracle.iam.platform.entitymgr.spi.entity;

import java.util.Date;
import java.util.HashMap;

/** One entity found: its id and the requested attributes (the timestamp of its last change is not kept). */
public class DataProviderLookupResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;

	public DataProviderLookupResult(Status status, String id, HashMap<String, Object> data, Date timestamp) {
		this(status, id, data, timestamp, null);
	}

	public DataProviderLookupResult(Status status, String id, HashMap<String, Object> data, Date timestamp, Exception cause) {
		super(status, id, data, cause);
	}

	public HashMap<String, Object> getResult() {
		return getAttributes();
	}

	public Object get(String attrName) {
		return getAttributes() == null ? null : getAttributes().get(attrName);
	}
}
