package oracle.iam.identity.rolemgmt.utils;

import java.util.Set;

import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/** A data provider that lists the users who are not members of a role. */
public interface UnassignedLookupable {
	DataProviderSearchResult searchUnassignedMembers(String roleKey, Set<String> columns, long startRow, long endRow, SearchCriteria criteria,
			String sortAttribute, Searchable.SortOrder sortOrder);
}
