/*
 * Reads one entity by id, returning the requested attributes.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.Set;

public interface Lookupable {
	DataProviderLookupResult lookup(String id, Set<String> attrs, HashMap<String, Object> controls);
}
