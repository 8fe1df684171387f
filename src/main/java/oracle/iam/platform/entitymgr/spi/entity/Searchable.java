/*
 * Searches for entities that match the criteria, giving the chosen attributes for the range from
 * start to end, sorted on one attribute.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.Set;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface Searchable {

	enum SortOrder {
		ASCENDING, DESCENDING
	}

	DataProviderSearchResult search(SearchCriteria criteria, Set<String> attrs, long start, long end, String sortAttrName, SortOrder order,
			HashMap<String, Object> controls);
}
