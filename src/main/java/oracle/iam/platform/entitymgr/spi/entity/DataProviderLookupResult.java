package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

/** One entity that a data provider found: its id and its columns. */
public interface DataProviderLookupResult extends DataProviderResult {
	String getId();

	HashMap<String, Object> getResult();
}
