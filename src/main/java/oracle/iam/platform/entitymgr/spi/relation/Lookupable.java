package oracle.iam.platform.entitymgr.spi.relation;

import java.util.Set;

/** A relationship provider that reads one relation by the keys of its two ends. */
public interface Lookupable {
	RelationshipLookupResult lookup(String key, String otherKey, Set<String> attributes);
}
