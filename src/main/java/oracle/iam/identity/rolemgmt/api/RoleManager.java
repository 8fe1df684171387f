package oracle.iam.identity.rolemgmt.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.RoleCreateException;
import oracle.iam.identity.exception.RoleDeleteException;
import oracle.iam.identity.exception.RoleGrantException;
import oracle.iam.identity.exception.RoleGrantRevokeException;
import oracle.iam.identity.exception.RoleLookupException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleModifyException;
import oracle.iam.identity.exception.RoleRelationshipException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The roles, their members and their hierarchy. Changes run through the orchestration kernel as
 * operations on the entities "Role" (CREATE, MODIFY, DELETE), "RoleUser" (grants: CREATE, DELETE)
 * and "RoleRole" (parent-child links: CREATE, DELETE).
 */
public interface RoleManager {
	RoleManagerResult create(Role role) throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException, RoleCreateException;

	RoleManagerResult modify(Role role) throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;

	/** Gives each of the roles the role's attributes; the result lists the roles changed and those refused. */
	RoleManagerResult modify(Set<String> roleKeys, Role role) throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;

	RoleManagerResult delete(String roleKey) throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException;

	List<Role> search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> parameters)
			throws AccessDeniedException, RoleSearchException;

	Role getDetails(String roleKey, Set<String> returnAttributes) throws AccessDeniedException, NoSuchRoleException, RoleLookupException;

	/** Grants the role to each user; the result lists the users granted and those refused. */
	RoleManagerResult grantRole(String roleKey, Set<String> userKeys) throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	RoleManagerResult revokeRoleGrant(String roleKey, Set<String> userKeys)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	/** Argument order is parent first, then child. */
	RoleManagerResult addRoleRelationship(String parentRoleKey, String childRoleKey)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipException;

	RoleManagerResult removeRoleRelationship(String parentRoleKey, String childRoleKey)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException;

	/** The members of the role; inherited adds the members of the roles below it. */
	List<User> getRoleMembers(String roleKey, boolean inherited) throws AccessDeniedException, RoleMemberException;

	List<Role> getRoleChildren(String roleKey, boolean inherited) throws AccessDeniedException, RoleMemberException;

	List<Role> getRoleParents(String roleKey, boolean inherited) throws AccessDeniedException, RoleMemberException;

	/** The user's roles; inherited adds the roles above them. */
	List<Role> getUserMemberships(String userKey, boolean inherited) throws AccessDeniedException, UserMembershipException;

	boolean isRoleGranted(String roleKey, String userKey, boolean inherited) throws AccessDeniedException, UserMembershipException;
}
