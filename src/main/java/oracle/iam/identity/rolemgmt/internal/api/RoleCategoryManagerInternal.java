package oracle.iam.identity.rolemgmt.internal.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/** The role categories as the server's own code reaches them. */
public interface RoleCategoryManagerInternal {
	List<RoleCategory> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> parameters) throws Exception;

	/** The one category whose attribute has this value. */
	RoleCategory getDetails(String attributeName, Object value, Set<String> returnAttributes) throws Exception;
}
