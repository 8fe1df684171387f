package oracle.iam.identity.rolemgmt.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.RoleCreateException;
import oracle.iam.identity.exception.RoleDeleteException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleModifyException;
import oracle.iam.identity.exception.RoleRelationshipException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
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
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.Utils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.FailedRecord;
import oracle.iam.platform.kernel.vo.Orchestration;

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

	private static void orchestrate(Orchestration orchestration) throws ValidationFailedException {
		try {
			Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
		} catch (oracle.iam.platform.kernel.ValidationFailedException e) {
			throw new ValidationFailedException(e.getMessage(), e);
		}
	}

	public RoleManagerResult create(Role role) throws ValidationFailedException, RoleAlreadyExistsException, RoleCreateException {
		Object name = role.getAttribute(RoleManagerConstants.ROLE_NAME);
		if (name != null && !search(new SearchCriteria(RoleManagerConstants.ROLE_NAME, name, SearchCriteria.Operator.EQUAL), null, null).isEmpty())
			throw new RoleAlreadyExistsException(LRB.DEFAULT.getString("IAM-3056117", name));
		String roleKey = String.valueOf(jdbc.queryForObject("SELECT NEXT VALUE FOR UGP_SEQ", Long.class));
		try {
			orchestrate(RoleManagerUtils.getOrchestration(roleKey, "Role", "CREATE", role.getAttributes(), true));
		} catch (EventFailedException e) {
			throw new RoleCreateException(e.getMessage(), e);
		}
		return new RoleManagerResult(RoleManagerResult.COMPLETED, roleKey);
	}

	public RoleManagerResult modify(Role role) throws ValidationFailedException, RoleModifyException, NoSuchRoleException {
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
		result.getSucceededResults().addAll(bulkResult.getResult());
		if (bulkResult.getFailedRecord() != null)
			for (FailedRecord failed : bulkResult.getFailedRecord())
				result.getFailedResults().put(failed.getOrchestration().getTarget().getEntityId(), failed.getReason().getMessage());
		return result;
	}

	public RoleManagerResult delete(String roleKey) throws ValidationFailedException, RoleDeleteException, NoSuchRoleException {
		getDetails(roleKey, null);
		try {
			orchestrate(RoleManagerUtils.getOrchestration(roleKey, "Role", "DELETE", true));
		} catch (EventFailedException e) {
			throw new RoleDeleteException(e.getMessage(), e);
		}
		return new RoleManagerResult(RoleManagerResult.COMPLETED, roleKey);
	}

	/** The roles found, each with its key attribute (when asked for) as the role's id. */
	public List<Role> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> parameters) {
		List<Role> roles = Utils.search(jdbc, "UGP", COLUMNS, criteria, returnAttributes, Role::new);
		for (Role role : roles)
			if (role.getAttributes().containsKey(RoleManagerConstants.ROLE_KEY))
				role.setAttribute(RoleManagerConstants.ROLE_KEY, role.getEntityId());
		return roles;
	}

	public Role getDetails(String roleKey, Set<String> returnAttributes) throws NoSuchRoleException {
		List<Role> roles = roleKey == null || !roleKey.matches("\\d+") ? new ArrayList<Role>()
				: search(new SearchCriteria(RoleManagerConstants.ROLE_KEY, Long.valueOf(roleKey), SearchCriteria.Operator.EQUAL), returnAttributes, null);
		if (roles.isEmpty())
			throw new NoSuchRoleException(LRB.DEFAULT.getString("IAM-3056118", roleKey));
		return roles.get(0);
	}

	/**
	 * Runs one grant (or revoke) orchestration on "RoleUser" per user, with the role as roleKey and
	 * the user as userKeys, as the post-process handlers read them; the result lists the users done
	 * and, for each user refused, the reason.
	 */
	private static RoleManagerResult grants(String roleKey, Set<String> userKeys, String operation) {
		RoleManagerResult result = new RoleManagerResult(RoleManagerResult.COMPLETED, roleKey);
		for (String userKey : userKeys)
			try {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("roleKey", roleKey);
				args.put("userKeys", new ArrayList<String>(Arrays.asList(userKey)));
				orchestrate(RoleManagerUtils.getOrchestration("RoleUser", operation, args, true));
				result.getSucceededResults().add(userKey);
			} catch (ValidationFailedException | EventFailedException e) {
				result.getFailedResults().put(userKey, e.getMessage());
			}
		return result;
	}

	public RoleManagerResult grantRole(String roleKey, Set<String> userKeys) {
		return grants(roleKey, userKeys, "CREATE");
	}

	public RoleManagerResult revokeRoleGrant(String roleKey, Set<String> userKeys) {
		return grants(roleKey, userKeys, "DELETE");
	}

	public RoleManagerResult addRoleRelationship(String parentRoleKey, String childRoleKey) throws ValidationFailedException, RoleRelationshipException {
		try {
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
		Set<String> keys = new LinkedHashSet<String>();
		keys.add(roleKey);
		if (inherited)
			keys.addAll(RoleManagerUtils.getChildrenKeys(roleKey));
		return keys;
	}

	public List<User> getRoleMembers(String roleKey, boolean inherited) throws RoleMemberException {
		Set<String> userKeys = new LinkedHashSet<String>();
		for (String key : withChildren(roleKey, inherited))
			userKeys.addAll(jdbc.queryForList("SELECT USR_KEY FROM USG WHERE UGP_KEY = ? ORDER BY USR_KEY", String.class, Long.valueOf(key)));
		List<User> users = new ArrayList<User>();
		try {
			for (String userKey : userKeys)
				users.add(Platform.getService(UserManager.class).getDetails(userKey, AttributeName.USER_KEY.getId(), null));
		} catch (NoSuchUserException | SearchKeyNotUniqueException e) {
			throw new RoleMemberException(e.getMessage(), e);
		}
		return users;
	}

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

	public List<Role> getRoleChildren(String roleKey, boolean inherited) throws RoleMemberException {
		return roles(inherited ? RoleManagerUtils.getChildrenKeys(roleKey)
				: jdbc.queryForList("SELECT GPG_CHILD_KEY FROM GPG WHERE GPG_PARENT_KEY = ? ORDER BY GPG_CHILD_KEY", String.class, Long.valueOf(roleKey)));
	}

	public List<Role> getRoleParents(String roleKey, boolean inherited) throws RoleMemberException {
		return roles(inherited ? RoleManagerUtils.getParentsKeys(roleKey)
				: jdbc.queryForList("SELECT GPG_PARENT_KEY FROM GPG WHERE GPG_CHILD_KEY = ? ORDER BY GPG_PARENT_KEY", String.class, Long.valueOf(roleKey)));
	}

	/** The user's roles and, where inherited, the roles above them (a member of a child role is a member of its parents). */
	private Set<String> membershipKeys(String userKey, boolean inherited) {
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
		return membershipKeys(userKey, inherited).contains(roleKey);
	}

	/** The columns and values of the role attributes among an orchestration's parameters, but the key. */
	public static Map<String, Object> columnValues(Map<String, Object> parameters) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			String column = COLUMNS.get(parameter.getKey());
			if (column != null && !column.equals("UGP_KEY"))
				values.put(column, parameter.getValue());
		}
		return values;
	}
}
