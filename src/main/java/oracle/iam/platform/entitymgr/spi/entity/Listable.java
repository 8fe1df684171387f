/*
 * Lists entities in pages of pageSize with the given keys; hasNext reports whether more remain.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.Map;
import java.util.Set;

public interface Listable {
	DataProviderSearchResult list(int pageSize, Map<String, Object> controls, Set<String> keys);

	boolean hasNext(Map<String, Object> controls);
}
