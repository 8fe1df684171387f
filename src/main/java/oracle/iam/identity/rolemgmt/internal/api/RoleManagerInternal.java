/*
 * Declares the role lookups that the server's own code uses. search returns the roles that match
 * the criteria, with the attributes asked for. getDetails returns one role by its key, and
 * declares NoSuchRoleException among its failures.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.RoleLookupException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/** The role reads of the server's own code. */
public interface RoleManagerInternal {
	List<Role> search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> parameters)
			throws AccessDeniedException, RoleSearchException;

	Role getDetails(String roleKey, Set<String> returnAttributes) throws AccessDeniedException, NoSuchRoleException, RoleLookupException;
}
