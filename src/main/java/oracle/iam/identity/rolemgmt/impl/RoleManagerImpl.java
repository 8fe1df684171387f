/*
 * Manages roles, their grants to users and their parent-child links. Writes run as orchestrations
 * through the platform's OrchestrationEngine, after a key check where the method needs one. Reads
 * go straight to UGP, USG and GPG through JDBC, or through RoleManagerUtils and the entity manager
 * for the inherited and direct hierarchy views. The static COLUMNS map, from role attribute name
 * to UGP column, is shared by search, columnValues and updateEntityDefinition, each of which locks
 * on the map itself. Methods that take an attribute name and value first resolve it to a single
 * key with roleKey or userKey, then delegate to the key-based method.
 */
package oracle.iam.identity.rolemgmt.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchRoleGrantException;
import oracle.iam.identity.exception.NoSuchRoleRelationshipException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.RoleCreateException;
import oracle.iam.identity.exception.RoleDeleteException;
import oracle.iam.identity.exception.RoleGrantLookupException;
import oracle.iam.identity.exception.RoleGrantUpdateException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleModifyException;
import oracle.iam.identity.exception.RoleRelationshipException;
import oracle.iam.identity.exception.RoleRelationshipLookupException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
import oracle.iam.identity.exception.RoleRelationshipUpdateException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.resources.LRB;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.Utils;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.FailedRecord;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The roles of the UGP table, their grants to users (USG) and their parent-child links (GPG). Each
 * change is an orchestration built by RoleManagerUtils and run by the kernel, whose role handlers
 * validate it and write it.
 */
public class RoleManagerImpl implements RoleManager, RoleManagerInternal {
	/** The role attributes by the columns that hold them. */
	public static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();
	static {
		// The LinkedHashMap keeps this order in every copy taken from it. The literal "LDAP DN"
		// equals the id of RoleAttributeName.LDAP_DN.
		COLUMNS.put(RoleManagerConstants.ROLE_KEY, "UGP_KEY");
		COLUMNS.put(RoleManagerConstants.ROLE_NAME, "UGP_NAME");
		COLUMNS.put(RoleManagerConstants.ROLE_DISPLAY_NAME, "UGP_DISPLAY_NAME");
		COLUMNS.put(RoleManagerConstants.ROLE_DESCRIPTION, "UGP_DESCRIPTION");
		COLUMNS.put(RoleManagerConstants.ROLE_CATEGORY_KEY, "UGP_ROLE_CATEGORY_KEY");
		COLUMNS.put(RoleManagerConstants.ROLE_NAMESPACE, "UGP_NAMESPACE");
		COLUMNS.put(RoleManagerConstants.ROLE_LDAP_GUID, "UGP_LDAP_GUID");
		COLUMNS.put("LDAP DN", "UGP_LDAP_DN");
	}
	private final JdbcTemplate jdbc;

	public RoleManagerImpl(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	/**
	 * Converts the kernel's ValidationFailedException into the identity exception with the same
	 * message. EventFailedException is not caught here, so each caller wraps it in its own create,
	 * modify or delete exception.
	 */
	private static void orchestrate(Orchestration orchestration) throws ValidationFailedException {
		try {
			Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
		} catch (oracle.iam.platform.kernel.ValidationFailedException e) {
			throw new ValidationFailedException(e.getMessage(), e);
		}
	}

	public RoleManagerResult create(Role role) throws ValidationFailedException, RoleAlreadyExistsException, RoleCreateException {
		Object name = role.getAttribute(RoleManagerConstants.ROLE_NAME);
		// A null name skips the duplicate check and goes straight to the orchestration. Duplicates
		// are found by exact equality through search.
		if (name != null && !search(new SearchCriteria(RoleManagerConstants.ROLE_NAME, name, SearchCriteria.Operator.EQUAL), null, null).isEmpty())
			throw new RoleAlreadyExistsException(LRB.DEFAULT.getString("IAM-3056117", name));
		// The key comes from UGP_SEQ before the orchestration runs and is the id returned. If the
		// orchestration fails, that sequence value is left unused.
		String roleKey = String.valueOf(jdbc.queryForObject("SELECT NEXT VALUE FOR UGP_SEQ", Long.class));
		try {
			orchestrate(RoleManagerUtils.getOrchestration(roleKey, "Role", "CREATE", role.getAttributes(), true));
		} catch (EventFailedException e) {
			throw new RoleCreateException(e.getMessage(), e);
		}
		return new RoleManagerResult(RoleManagerResult.COMPLETED, roleKey);
	}

	public RoleManagerResult modify(Role role) throws ValidationFailedException, RoleModifyException, NoSuchRoleException {
		// Called only for its side effect: it throws NoSuchRoleException for an absent or
		// non-numeric key before any orchestration runs. The returned role is discarded.
		getDetails(role.getEntityId(), null);
		try {
			orchestrate(RoleManagerUtils.getOrchestration(role.getEntityId(), "Role", "MODIFY", role.getAttributes(), true));
		} catch (EventFailedException e) {
			throw new RoleModifyException(e.getMessage(), e);
		}
		return new RoleManagerResult(RoleManagerResult.COMPLETED, role.getEntityId());
	}

	/** Gives each of the roles the role's attributes in one bulk orchestration. */
	public RoleManagerResult modify(Set<String> roleKeys, Role role) throws ValidationFailedException, RoleModifyException {
		// The keys are not checked for existence here; failures for individual roles come back
		// inside the BulkResult instead.
		BulkOrchestration orchestration = RoleManagerUtils.getBulkOrchestration(roleKeys, "Role", "MODIFY", role.getAttributes(), true);
		BulkResult bulkResult;
		try {
			bulkResult = Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
		} catch (oracle.iam.platform.kernel.ValidationFailedException e) {
			throw new ValidationFailedException(e.getMessage(), e);
		} catch (EventFailedException e) {
			throw new RoleModifyException(e.getMessage(), e);
		}
		RoleManagerResult result = new RoleManagerResult(RoleManagerResult.COMPLETED, null);
		// The status is COMPLETED whatever the failures, so callers must read getFailedResults.
		// Each failed record is keyed by its target's entity id, with the reason's message as the
		// value.
		result.getSucceededResults().addAll(bulkResult.getResult());
		if (bulkResult.getFailedRecord() != null)
			for (FailedRecord failed : bulkResult.getFailedRecord())
				result.getFailedResults().put(failed.getOrchestration().getTarget().getEntityId(), failed.getReason().getMessage());
		return result;
	}

	public RoleManagerResult delete(String roleKey) throws ValidationFailedException, RoleDeleteException, NoSuchRoleException {
		// As in modify, this rejects an unknown or non-numeric key before any orchestration runs.
		getDetails(roleKey, null);
		try {
			orchestrate(RoleManagerUtils.getOrchestration(roleKey, "Role", "DELETE", true));
		} catch (EventFailedException e) {
			throw new RoleDeleteException(e.getMessage(), e);
		}
		return new RoleManagerResult(RoleManagerResult.COMPLETED, roleKey);
	}

	/** The roles found, each with its key attribute (when asked for) as the role's id. */
	public List<Role> search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> parameters) {
		Map<String, String> columns;
		// COLUMNS is copied under its lock, so updateEntityDefinition can add columns while
		// Utils.search works on the copy.
		synchronized (COLUMNS) {
			columns = new LinkedHashMap<String, String>(COLUMNS);
		}
		List<Role> roles = Utils.search(jdbc, "UGP", columns, criteria, returnAttributes, Role::new);
		// When the key attribute was returned, it is overwritten with the entity id, so ROLE_KEY
		// and getEntityId agree.
		for (Role role : roles)
			if (role.getAttributes().containsKey(RoleManagerConstants.ROLE_KEY))
				role.setAttribute(RoleManagerConstants.ROLE_KEY, role.getEntityId());
		return roles;
	}

	public Role getDetails(String roleKey, Set<String> returnAttributes) throws NoSuchRoleException {
		// A null or non-digit key, such as "abc" or "-5", gives an empty list without a query, and
		// so the same NoSuchRoleException as an unknown key. An all-digit string beyond the Long
		// range makes Long.valueOf throw NumberFormatException instead.
		List<Role> roles = roleKey == null || !roleKey.matches("\\d+") ? new ArrayList<Role>()
				: search(new SearchCriteria(RoleManagerConstants.ROLE_KEY, Long.valueOf(roleKey), SearchCriteria.Operator.EQUAL), returnAttributes, null);
		if (roles.isEmpty())
			throw new NoSuchRoleException(LRB.DEFAULT.getString("IAM-3056118", roleKey));
		// If several rows match, only the first is returned.
		return roles.get(0);
	}

	/**
	 * Runs one grant (or revoke) orchestration on "RoleUser" per pair, with the role as roleKey and
	 * the user as userKeys, as the post-process handlers read them: the role key to each of others
	 * (users), or byUser each of others (roles) to the user key; evaluatePolicies (where given) goes
	 * with them. The result lists the others done and, for each refused, the reason.
	 */
	private static RoleManagerResult grants(String key, Set<String> others, boolean byUser, String operation, Boolean evaluatePolicies) {
		// The result's id is key, which is the role for grantRole and revokeRoleGrant and the user
		// for grantRoles and revokeRoleGrants.
		RoleManagerResult result = new RoleManagerResult(RoleManagerResult.COMPLETED, key);
		for (String other : others)
			try {
				Map<String, Object> args = new HashMap<String, Object>();
				// Example: grantRole("7", {"3","4"}) runs roleKey 7 with userKeys [3], then
				// roleKey 7 with [4]. grantRoles("3", {"7","8"}) runs roleKey 7 with [3], then
				// roleKey 8 with [3].
				args.put("roleKey", byUser ? other : key);
				args.put("userKeys", new ArrayList<String>(Arrays.asList(byUser ? key : other)));
				// When evaluatePolicies is null, the argument is left out entirely rather than set
				// to false.
				if (evaluatePolicies != null)
					args.put("evaluate_policies", evaluatePolicies);
				orchestrate(RoleManagerUtils.getOrchestration("RoleUser", operation, args, true));
				result.getSucceededResults().add(other);
			} catch (ValidationFailedException | EventFailedException e) {
				result.getFailedResults().put(other, e.getMessage());
			}
		return result;
	}

	public RoleManagerResult grantRole(String roleKey, Set<String> userKeys) {
		return grants(roleKey, userKeys, false, "CREATE", null);
	}

	public RoleManagerResult revokeRoleGrant(String roleKey, Set<String> userKeys) {
		return grants(roleKey, userKeys, false, "DELETE", null);
	}

	public RoleManagerResult addRoleRelationship(String parentRoleKey, String childRoleKey) throws ValidationFailedException, RoleRelationshipException {
		try {
			// Unlike modify and delete, neither key is checked with getDetails first.
			orchestrate(RoleManagerUtils.getRoleRelationshipOrchestration(parentRoleKey, childRoleKey, "CREATE", true));
		} catch (EventFailedException e) {
			throw new RoleRelationshipException(e.getMessage(), e);
		}
		return new RoleManagerResult(RoleManagerResult.COMPLETED, RoleManagerUtils.getRelationResult(parentRoleKey, childRoleKey));
	}

	public RoleManagerResult removeRoleRelationship(String parentRoleKey, String childRoleKey)
			throws ValidationFailedException, RoleRelationshipRemoveException {
		try {
			orchestrate(RoleManagerUtils.getRoleRelationshipOrchestration(parentRoleKey, childRoleKey, "DELETE", true));
		} catch (EventFailedException e) {
			throw new RoleRelationshipRemoveException(e.getMessage(), e);
		}
		return new RoleManagerResult(RoleManagerResult.COMPLETED, RoleManagerUtils.getRelationResult(parentRoleKey, childRoleKey));
	}

	/** The role and, where inherited, the roles below it (getChildrenKeys). */
	private static Set<String> withChildren(String roleKey, boolean inherited) {
		// The LinkedHashSet keeps the role first and keeps only the first occurrence of any child
		// key.
		Set<String> keys = new LinkedHashSet<String>();
		keys.add(roleKey);
		if (inherited)
			keys.addAll(RoleManagerUtils.getChildrenKeys(roleKey));
		return keys;
	}

	private Set<String> memberKeys(String roleKey, boolean inherited) {
		Set<String> userKeys = new LinkedHashSet<String>();
		for (String key : withChildren(roleKey, inherited))
			userKeys.addAll(jdbc.queryForList("SELECT USR_KEY FROM USG WHERE UGP_KEY = ? ORDER BY USR_KEY", String.class, Long.valueOf(key)));
		return userKeys;
	}

	public List<User> getRoleMembers(String roleKey, boolean inherited) {
		// The member keys filter the full user list from UserManager, since null criteria match
		// all users.
		return users(memberKeys(roleKey, inherited), null, null, true);
	}

	/** The users that meet the criteria (all without one) and that are (members) or are not among the keys, in key order. */
	private static List<User> users(Set<String> keys, SearchCriteria criteria, Set<String> returnAttributes, boolean members) {
		// Every user matching the criteria is loaded and then filtered in memory, so the cost
		// grows with the user count and not the member count. The removeIf keeps users whose
		// membership in keys equals members.
		List<User> users = Platform.getService(UserManager.class).search(criteria, returnAttributes, null);
		users.removeIf(user -> keys.contains(user.getEntityId()) != members);
		return users;
	}

	/**
	 * Each role is read with all attributes, in the order the keys come. The first missing key
	 * abandons the whole list with RoleMemberException.
	 */
	private List<Role> roles(Iterable<String> roleKeys) throws RoleMemberException {
		List<Role> roles = new ArrayList<Role>();
		try {
			for (String key : roleKeys)
				roles.add(getDetails(key, null));
		} catch (NoSuchRoleException e) {
			throw new RoleMemberException(e.getMessage(), e);
		}
		return roles;
	}

	private List<String> childrenKeys(String roleKey, boolean inherited) {
		// When inherited, RoleManagerUtils.getChildrenKeys supplies the keys. Otherwise only the
		// direct GPG rows under the parent are read, in child key order.
		return inherited ? RoleManagerUtils.getChildrenKeys(roleKey)
				: jdbc.queryForList("SELECT GPG_CHILD_KEY FROM GPG WHERE GPG_PARENT_KEY = ? ORDER BY GPG_CHILD_KEY", String.class, Long.valueOf(roleKey));
	}

	public List<Role> getRoleChildren(String roleKey, boolean inherited) throws RoleMemberException {
		return roles(childrenKeys(roleKey, inherited));
	}

	public List<Role> getRoleParents(String roleKey, boolean inherited) throws RoleMemberException {
		return roles(inherited ? RoleManagerUtils.getParentsKeys(roleKey)
				: jdbc.queryForList("SELECT GPG_PARENT_KEY FROM GPG WHERE GPG_CHILD_KEY = ? ORDER BY GPG_PARENT_KEY", String.class, Long.valueOf(roleKey)));
	}

	/** The user's roles and, where inherited, the roles above them (a member of a child role is a member of its parents). */
	private Set<String> membershipKeys(String userKey, boolean inherited) {
		// These are the direct USG grants, in role key order.
		Set<String> keys = new LinkedHashSet<String>(
				jdbc.queryForList("SELECT UGP_KEY FROM USG WHERE USR_KEY = ? ORDER BY UGP_KEY", String.class, Long.valueOf(userKey)));
		if (inherited)
			for (String key : new ArrayList<String>(keys))
				keys.addAll(RoleManagerUtils.getParentsKeys(key));
		return keys;
	}

	public List<Role> getUserMemberships(String userKey, boolean inherited) throws UserMembershipException {
		try {
			return roles(membershipKeys(userKey, inherited));
		} catch (RoleMemberException e) {
			throw new UserMembershipException(e.getMessage(), e);
		}
	}

	public boolean isRoleGranted(String roleKey, String userKey, boolean inherited) {
		// With inherited true, a grant of a child role counts for its parents. For example, a user
		// granted role 8, where 8 is a child of 7, gives true for role 7 when inherited and false
		// when not. Keys are compared as strings.
		return membershipKeys(userKey, inherited).contains(roleKey);
	}

	/* The operations of RoleManagerInternalExtended (served by RoleManagerInternalEJB) besides those above. */

	/** The key of the one role whose attribute has the value. */
	private String roleKey(String attributeName, Object attributeValue) throws NoSuchRoleException, SearchKeyNotUniqueException {
		// Two or more matches, such as two roles with the same display name, throw
		// SearchKeyNotUniqueException. Zero matches throw NoSuchRoleException carrying the value.
		List<Role> roles = search(new SearchCriteria(attributeName, attributeValue, SearchCriteria.Operator.EQUAL), null, null);
		if (roles.isEmpty())
			throw new NoSuchRoleException(LRB.DEFAULT.getString("IAM-3056118", attributeValue));
		if (roles.size() > 1)
			throw new SearchKeyNotUniqueException();
		return roles.get(0).getEntityId();
	}

	private static String userKey(String attributeName, Object attributeValue) throws NoSuchUserException, SearchKeyNotUniqueException {
		// Lookup and uniqueness are left to UserManager.getDetails. Note its argument order: the
		// value, turned into a string, comes first and the attribute name second.
		return Platform.getService(UserManager.class).getDetails(String.valueOf(attributeValue), attributeName, null).getEntityId();
	}

	public RoleManagerResult delete(String attributeName, Object attributeValue)
			throws ValidationFailedException, RoleDeleteException, NoSuchRoleException, SearchKeyNotUniqueException {
		return delete(roleKey(attributeName, attributeValue));
	}

	/** Deletes each role; the result lists the roles deleted and, for each refused, the reason. */
	public RoleManagerResult delete(Set<String> roleKeys) {
		// Roles are deleted one at a time. Each goes through delete(String), so each is checked
		// for existence first. A failure is recorded and does not undo the roles already deleted.
		RoleManagerResult result = new RoleManagerResult(RoleManagerResult.COMPLETED, null);
		for (String roleKey : roleKeys)
			try {
				delete(roleKey);
				result.getSucceededResults().add(roleKey);
			} catch (ValidationFailedException | RoleDeleteException | NoSuchRoleException e) {
				result.getFailedResults().put(roleKey, e.getMessage());
			}
		return result;
	}

	public RoleManagerResult modify(String attributeName, Object attributeValue, Role role)
			throws ValidationFailedException, RoleModifyException, NoSuchRoleException, SearchKeyNotUniqueException {
		// A new Role carries the resolved key and a copy of the attributes, so the caller's object
		// and its entity id are left untouched. modify(Role) then checks existence again.
		Role target = new Role(roleKey(attributeName, attributeValue));
		target.getAttributes().putAll(role.getAttributes());
		return modify(target);
	}

	public Role getDetails(String attributeName, Object attributeValue, Set<String> returnAttributes) throws NoSuchRoleException, SearchKeyNotUniqueException {
		// The role is resolved once through search, then read again by key with the requested
		// attributes.
		return getDetails(roleKey(attributeName, attributeValue), returnAttributes);
	}

	public RoleManagerResult addRoleRelationship(String parentAttributeName, Object parentAttributeValue, String childAttributeName,
			Object childAttributeValue) throws ValidationFailedException, RoleRelationshipException, NoSuchRoleException, SearchKeyNotUniqueException {
		// The parent is resolved before the child, so if the parent fails the child lookup never
		// runs.
		return addRoleRelationship(roleKey(parentAttributeName, parentAttributeValue), roleKey(childAttributeName, childAttributeValue));
	}

	public RoleManagerResult removeRoleRelationship(String parentAttributeName, Object parentAttributeValue, String childAttributeName,
			Object childAttributeValue) throws ValidationFailedException, RoleRelationshipRemoveException, NoSuchRoleException, SearchKeyNotUniqueException {
		return removeRoleRelationship(roleKey(parentAttributeName, parentAttributeValue), roleKey(childAttributeName, childAttributeValue));
	}

	/** As grantRole, with evaluatePolicies passed to the orchestrations ("evaluate_policies"). */
	public RoleManagerResult grantRole(String roleKey, Set<String> userKeys, boolean evaluatePolicies) {
		return grants(roleKey, userKeys, false, "CREATE", evaluatePolicies);
	}

	public RoleManagerResult grantRole(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue)
			throws NoSuchRoleException, NoSuchUserException, SearchKeyNotUniqueException {
		// The role is resolved before the user. The user key is wrapped as a one-element set, so
		// the result lists only that user.
		return grantRole(roleKey(roleAttributeName, roleAttributeValue), Collections.singleton(userKey(userAttributeName, userAttributeValue)));
	}

	public RoleManagerResult revokeRoleGrant(String roleKey, Set<String> userKeys, boolean evaluatePolicies) {
		return grants(roleKey, userKeys, false, "DELETE", evaluatePolicies);
	}

	public RoleManagerResult revokeRoleGrant(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue)
			throws NoSuchRoleException, NoSuchUserException, SearchKeyNotUniqueException {
		return revokeRoleGrant(roleKey(roleAttributeName, roleAttributeValue), Collections.singleton(userKey(userAttributeName, userAttributeValue)));
	}

	/** Grants each role to the user; the result lists the roles granted and those refused. */
	public RoleManagerResult grantRoles(String userKey, Set<String> roleKeys) {
		// The result's id is the user key, and its succeeded and failed entries are role keys.
		return grants(userKey, roleKeys, true, "CREATE", null);
	}

	public RoleManagerResult revokeRoleGrants(String userKey, Set<String> roleKeys) {
		return grants(userKey, roleKeys, true, "DELETE", null);
	}

	public List<User> getRoleMembers(String roleKey, SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> configParams,
			boolean inherited) {
		return users(memberKeys(roleKey, inherited), criteria, returnAttributes, true);
	}

	/** The users that meet the criteria and are no direct members of the role. */
	public List<User> getUnassignedRoleMembers(String roleKey, SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> configParams) {
		// Inheritance is ignored, so users who belong only through a child role count as
		// unassigned.
		return users(memberKeys(roleKey, false), criteria, returnAttributes, false);
	}

	public List<User> getUnassignedRoleMembers(String roleKey) {
		return getUnassignedRoleMembers(roleKey, null, null, null);
	}

	/** The users that meet the criteria and are members of the roles below the role (RoleManagerUtils over the entity manager). */
	public List<User> getRoleIndirectMembers(String roleKey, SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> configParams)
			throws RoleMemberException {
		// Only members of the child roles are collected; direct members of the role itself are
		// added only if they also belong to a child. The HashSet drops users found in several
		// children, and any failure on the way becomes RoleMemberException.
		Set<String> keys = new HashSet<String>();
		try {
			EntityManager entityManager = Platform.getService(EntityManager.class);
			for (Entity child : RoleManagerUtils.getRoleChildren(RoleManagerUtils.getRoleEntity(roleKey), entityManager))
				for (Entity user : RoleManagerUtils.getDirectRoleMembers(child, entityManager))
					keys.add(user.getID());
		} catch (Exception e) {
			throw new RoleMemberException(e.getMessage(), e);
		}
		return users(keys, criteria, returnAttributes, true);
	}

	public List<Role> getDirectRoleParents(String roleKey, Set<String> returnAttributes, Map<String, Object> configParams) throws RoleMemberException {
		return direct(roleKey, true, returnAttributes, configParams);
	}

	public List<Role> getDirectRoleChildren(String roleKey, Set<String> returnAttributes, Map<String, Object> configParams) throws RoleMemberException {
		return direct(roleKey, false, returnAttributes, configParams);
	}

	/** The direct parents or children of the role (RoleManagerUtils over the entity manager), the rows that configParams ask for (STARTROW, ENDROW). */
	private static List<Role> direct(String roleKey, boolean parents, Set<String> returnAttributes, Map<String, Object> configParams)
			throws RoleMemberException {
		List<Role> roles = new ArrayList<Role>();
		try {
			Entity role = RoleManagerUtils.getRoleEntity(roleKey);
			EntityManager entityManager = Platform.getService(EntityManager.class);
			// When returnAttributes is null, all attributes of the Role entity are used, as given
			// by getEntityAttributes.
			for (Entity related : parents ? RoleManagerUtils.getDirectRoleParents(role, entityManager, configParams)
					: RoleManagerUtils.getDirectRoleChildren(role, entityManager, configParams))
				roles.add(RoleManagerUtils.getRole(related.getID(), related,
						returnAttributes == null ? RoleManagerUtils.getEntityAttributes("Role") : returnAttributes));
		} catch (Exception e) {
			throw new RoleMemberException(e.getMessage(), e);
		}
		return roles;
	}

	public List<Role> getUserMemberships(String userKey, SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> configParams,
			boolean inherited) {
		return memberships(userKey, criteria, returnAttributes, inherited, true);
	}

	/** The roles that meet the criteria and that the user is not granted. */
	public List<Role> getUnassignedUserMemberships(String userKey, SearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> configParams) {
		// inherited is false here, so roles held only through a parent link count as not granted.
		return memberships(userKey, criteria, returnAttributes, false, false);
	}

	/** The roles that meet the criteria and that the user is (granted) or is not a member of. */
	private List<Role> memberships(String userKey, SearchCriteria criteria, Set<String> returnAttributes, boolean inherited, boolean granted) {
		// As in users(), search runs the criteria over all roles, and removeIf then keeps the
		// roles whose key is in the membership set exactly when granted is true.
		Set<String> keys = membershipKeys(userKey, inherited);
		List<Role> roles = search(criteria, returnAttributes, null);
		roles.removeIf(role -> keys.contains(role.getEntityId()) != granted);
		return roles;
	}

	public boolean isRoleParent(String parentRoleKey, String childRoleKey, boolean inherited) {
		// With inherited true, any descendant counts; otherwise only a direct GPG row does. Keys
		// compare as strings.
		return childrenKeys(parentRoleKey, inherited).contains(childRoleKey);
	}

	/** The grant with the attributes asked for (null: all, the columns of USG), read through RoleManagerUtils and the entity manager. */
	public Relationship getRoleGrantDetails(String roleKey, String userKey, Set<String> returnAttributes)
			throws NoSuchRoleGrantException, RoleGrantLookupException {
		// Only a direct USG grant counts; a grant held through inheritance throws
		// NoSuchRoleGrantException.
		if (!isRoleGranted(roleKey, userKey, false))
			throw new NoSuchRoleGrantException(RoleManagerUtils.getRelationResult(roleKey, userKey));
		try {
			return RoleManagerUtils.getRoleGrantRelation(roleKey, userKey,
					returnAttributes == null ? RoleManagerUtils.getRelationAttributes("RoleUser") : returnAttributes);
		} catch (Exception e) {
			throw new RoleGrantLookupException(e.getMessage(), e);
		}
	}

	public Relationship getRoleGrantDetails(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue,
			Set<String> returnAttributes) throws NoSuchRoleGrantException, RoleGrantLookupException, NoSuchRoleException, NoSuchUserException,
			SearchKeyNotUniqueException {
		return getRoleGrantDetails(roleKey(roleAttributeName, roleAttributeValue), userKey(userAttributeName, userAttributeValue), returnAttributes);
	}

	/** The parent-child link with the attributes asked for (null: all, the columns of GPG). */
	public Relationship getRoleRelationshipDetails(String parentRoleKey, String childRoleKey, Set<String> returnAttributes)
			throws NoSuchRoleRelationshipException, RoleRelationshipLookupException {
		// Only a direct GPG row counts; an inherited link throws NoSuchRoleRelationshipException.
		if (!isRoleParent(parentRoleKey, childRoleKey, false))
			throw new NoSuchRoleRelationshipException(RoleManagerUtils.getRelationResult(parentRoleKey, childRoleKey));
		try {
			return RoleManagerUtils.getRoleRelationshipRelation(parentRoleKey, childRoleKey,
					returnAttributes == null ? RoleManagerUtils.getRelationAttributes("RoleRole") : returnAttributes);
		} catch (Exception e) {
			throw new RoleRelationshipLookupException(e.getMessage(), e);
		}
	}

	public Relationship getRoleRelationshipDetails(String parentAttributeName, Object parentAttributeValue, String childAttributeName,
			Object childAttributeValue, Set<String> returnAttributes)
			throws NoSuchRoleRelationshipException, RoleRelationshipLookupException, NoSuchRoleException, SearchKeyNotUniqueException {
		return getRoleRelationshipDetails(roleKey(parentAttributeName, parentAttributeValue), roleKey(childAttributeName, childAttributeValue),
				returnAttributes);
	}

	public RoleManagerResult updateRoleGrant(String roleKey, String userKey, Map<String, Object> attributes)
			throws ValidationFailedException, RoleGrantUpdateException, NoSuchRoleGrantException {
		if (!isRoleGranted(roleKey, userKey, false))
			throw new NoSuchRoleGrantException(RoleManagerUtils.getRelationResult(roleKey, userKey));
		try {
			// The USG row is identified by UGP_KEY for the role and USR_KEY for the user. A JDBC
			// failure becomes RoleGrantUpdateException, while the read-only check can still throw
			// ValidationFailedException.
			return update("RoleUser", "USG", attributes, "UGP_KEY", roleKey, "USR_KEY", userKey);
		} catch (DataAccessException e) {
			throw new RoleGrantUpdateException(e.getMessage(), e);
		}
	}

	public RoleManagerResult updateRoleGrant(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue,
			Map<String, Object> attributes) throws ValidationFailedException, RoleGrantUpdateException, NoSuchRoleGrantException, NoSuchRoleException,
			NoSuchUserException, SearchKeyNotUniqueException {
		return updateRoleGrant(roleKey(roleAttributeName, roleAttributeValue), userKey(userAttributeName, userAttributeValue), attributes);
	}

	public RoleManagerResult updateRoleRelationship(String parentRoleKey, String childRoleKey, Map<String, Object> attributes)
			throws ValidationFailedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException {
		if (!isRoleParent(parentRoleKey, childRoleKey, false))
			throw new NoSuchRoleRelationshipException(RoleManagerUtils.getRelationResult(parentRoleKey, childRoleKey));
		try {
			// The GPG row is identified by the parent and child key columns.
			return update("RoleRole", "GPG", attributes, "GPG_PARENT_KEY", parentRoleKey, "GPG_CHILD_KEY", childRoleKey);
		} catch (DataAccessException e) {
			throw new RoleRelationshipUpdateException(e.getMessage(), e);
		}
	}

	public RoleManagerResult updateRoleRelationship(String parentAttributeName, Object parentAttributeValue, String childAttributeName,
			Object childAttributeValue, Map<String, Object> attributes) throws ValidationFailedException, RoleRelationshipUpdateException,
			NoSuchRoleRelationshipException, NoSuchRoleException, SearchKeyNotUniqueException {
		return updateRoleRelationship(roleKey(parentAttributeName, parentAttributeValue), roleKey(childAttributeName, childAttributeValue), attributes);
	}

	/** Sets attributes of a grant or a link: the columns of its table (its relation attributes) but its two keys, which are read-only. */
	private RoleManagerResult update(String relationType, String table, Map<String, Object> attributes, String column1, String key1, String column2,
			String key2) throws ValidationFailedException {
		// The checked set holds the given names that are not relation attributes of the type, plus
		// both key columns. For example, with attributes {A, B} where only A is a relation
		// attribute, checkReadOnlyAttribute receives B, column1 and column2, each along with the
		// map.
		Set<String> readOnly = new HashSet<String>(attributes.keySet());
		readOnly.removeAll(RoleManagerUtils.getRelationAttributes(relationType));
		Collections.addAll(readOnly, column1, column2);
		try {
			for (String name : readOnly)
				RoleManagerUtils.checkReadOnlyAttribute(name, attributes);
		} catch (oracle.iam.platform.kernel.ValidationFailedException e) {
			throw new ValidationFailedException(e.getMessage(), e);
		}
		// Values bind in the map's iteration order, which is the same order keySet gives the SET
		// clause, followed by the two keys for WHERE. For example, {X=1, Y=2} on USG gives "UPDATE
		// USG SET X = ?, Y = ? WHERE UGP_KEY = ? AND USR_KEY = ?" with [1, 2, role, user].
		List<Object> args = new ArrayList<Object>(attributes.values());
		Collections.addAll(args, Long.valueOf(key1), Long.valueOf(key2));
		// An empty map runs no statement, since its SET clause would be empty, and the method
		// still returns COMPLETED.
		if (!attributes.isEmpty())
			jdbc.update("UPDATE " + table + " SET " + String.join(" = ?, ", attributes.keySet()) + " = ? WHERE " + column1 + " = ? AND " + column2 + " = ?",
					args.toArray());
		return new RoleManagerResult(RoleManagerResult.COMPLETED, RoleManagerUtils.getRelationResult(key1, key2));
	}

	/** Takes the role attributes that the Role entity's definition maps (e.g. one added to it since) among the role attributes. */
	public void updateEntityDefinition(String entityName) {
		try {
			// Only the entity named Role is handled; any other name is ignored. A null name throws
			// NullPointerException.
			if (entityName.equals("Role"))
				synchronized (COLUMNS) {
					// The attribute map is merged under the lock, replacing mappings that share a
					// name and adding new ones, so later calls to search and columnValues see
					// them.
					COLUMNS.putAll(Platform.getService(EntityManager.class).getEntityMetadata(entityName).getAttributeMap());
				}
		} catch (NoSuchEntityException e) {
			// A missing entity definition is rethrown as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** The columns and values of the role attributes among an orchestration's parameters, but the key. */
	public static Map<String, Object> columnValues(Map<String, Object> parameters) {
		// Each parameter name is looked up under the lock. Names without a column are dropped, as
		// is the UGP_KEY column, and the output keeps the parameters' order. For example, {Role
		// Name=Admins, Role Key=5, foo=1} gives {UGP_NAME=Admins}.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			String column;
			synchronized (COLUMNS) {
				column = COLUMNS.get(parameter.getKey());
			}
			if (column != null && !column.equals("UGP_KEY"))
				values.put(column, parameter.getValue());
		}
		return values;
	}
}
