/*
 * Answers organization searches by asking the platform's entity manager for Organization entities
 * and wrapping each in an Organization view over that entity.
 */
package oracle.iam.identity.orgmgmt.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/** The organizations, found through the entity manager's Organization entity. */
public class OrganizationManagerImpl implements OrganizationManager {

	public List<Organization> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> parameters) {
		try {
			List<Organization> organizations = new ArrayList<Organization>();
			// Passes the criteria and requested attributes straight to findEntities, starting at 1
			// with -1 as the upper bound, and keeps the entity manager's order.
			for (Entity entity : Platform.getService(EntityManager.class).findEntities("Organization", criteria, returnAttributes, 1, -1, null, null))
				organizations.add(new Organization(entity));
			return organizations;
		} catch (NoSuchEntityException e) {
			// NoSuchEntityException is rethrown inside the unchecked IllegalStateException, so
			// callers face no checked exception.
			throw new IllegalStateException(e);
		}
	}
}
