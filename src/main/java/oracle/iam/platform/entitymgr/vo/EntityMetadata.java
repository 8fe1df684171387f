package oracle.iam.platform.entitymgr.vo;

import java.util.Map;

public interface EntityMetadata {
	/** The database column of each attribute. */
	Map<String, String> getAttributeMap();
}
