/*
 * Finds organizations matching search criteria with the requested attributes loaded;
 * OrganizationManagerImpl implements it over the entity manager.
 */
package oracle.iam.identity.orgmgmt.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface OrganizationManager {
	List<Organization> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> parameters);
}
