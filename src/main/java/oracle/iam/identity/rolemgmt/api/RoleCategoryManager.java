package oracle.iam.identity.rolemgmt.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.exception.RoleCategoryCreateException;
import oracle.iam.identity.exception.RoleCategorySearchException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The role categories: a role belongs to one, named by RoleManagerConstants.ROLE_CATEGORY_NAME.
 */
@Service
public interface RoleCategoryManager {

	List<RoleCategory> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> parameters)
			throws RoleCategorySearchException, AccessDeniedException;

	/** Creates a category with a name that no category has yet; the result holds its key. */
	RoleManagerResult create(RoleCategory category) throws ValidationFailedException, RoleCategoryAlreadyExistsException,
			RoleCategoryCreateException, AccessDeniedException;
}
