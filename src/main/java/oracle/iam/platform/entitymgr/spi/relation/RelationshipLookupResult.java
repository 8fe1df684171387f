package oracle.iam.platform.entitymgr.spi.relation;

import java.util.HashMap;

/** One relation that a relationship provider found, with its data. */
public interface RelationshipLookupResult extends ProviderResult {
	HashMap<String, Object> getRelationData();
}
