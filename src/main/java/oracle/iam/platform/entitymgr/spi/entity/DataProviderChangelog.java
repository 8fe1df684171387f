package oracle.iam.platform.entitymgr.spi.entity;

import java.io.Serializable;
import java.util.HashMap;

/** One changelog entry: its number, the entity changed, the kind of change and the changed data. */
public class DataProviderChangelog implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum ChangeType {
		ADD, MODIFY, DELETE, ADDRMODIFY
	}

	/** Whether the changed entry is of the provider's entity type. */
	public enum EntityMatched {
		TRUE, FALSE, UNKNOWN
	}

	private final String changeNumber;
	private final String id;
	private final String dn;
	private final ChangeType changeType;
	private final HashMap<String, Object> data;
	private final EntityMatched entityMatched;

	public DataProviderChangelog(String changeNumber, String id, String dn, ChangeType changeType, HashMap<String, Object> data,
			EntityMatched entityMatched) {
		this.changeNumber = changeNumber;
		this.id = id;
		this.dn = dn;
		this.changeType = changeType;
		this.data = data;
		this.entityMatched = entityMatched;
	}

	public String getChangeNumber() {
		return changeNumber;
	}

	public String getId() {
		return id;
	}

	public String getDn() {
		return dn;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public HashMap<String, Object> getData() {
		return data;
	}

	public EntityMatched getEntityMatched() {
		return entityMatched;
	}
}
