/*
 * Checks role orchestrations before they act, and throws a validation failure at the first problem
 * found. validate dispatches on the target type. For Role it checks only that a CREATE has a name.
 * For RoleUser it checks the role, then each user in order for existence and grant state. Any
 * other type is treated as a parent-child link: both roles must exist, and only a CREATE runs the
 * cycle check. Bulk orchestrations pass without checks.
 */
package oracle.iam.identity.rolemgmt.impl.handlers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * The validation of the role operations: a new role has a name; a grant names a role and a user that
 * exist, and is new (CREATE) or exists (DELETE); a parent-child link joins two roles and makes no
 * cycle (RoleManagerUtils.addRoleRelationshipValidationCheck).
 */
public class RoleValidationHandler implements ValidationHandler {

	public void validate(long processId, long eventId, Orchestration orchestration) {
		HashMap<String, Object> params = RoleManagerUtils.getParameters(orchestration);
		String type = orchestration.getTarget().getType();
		boolean create = orchestration.getOperation().equals("CREATE");
		if (type.equals("Role")) {
			// MODIFY and DELETE of a Role get no check here.
			if (create && RoleManagerUtils.isStringValueNullOrEmpty(params.get(RoleManagerConstants.ROLE_NAME)))
				throw RoleManagerUtils.createValidationFailedException("IAM-3050028",
						new Object[] { Collections.singleton(RoleManagerConstants.ROLE_NAME) });
		} else if (type.equals("RoleUser")) {
			String roleKey = (String) params.get("roleKey");
			// Called only for its check: role() throws if the key names no role.
			role(roleKey);
			for (Object userKey : (List<?>) params.get("userKeys")) {
				try {
					// The user's existence is checked by a lookup on usr_key. Any exception from
					// it, including a missing user, becomes IAM-3056119 naming that key.
					Platform.getService(UserManager.class).getDetails((String) userKey, AttributeName.USER_KEY.getId(), null);
				} catch (Exception e) {
					throw RoleManagerUtils.createValidationFailedException(e, "IAM-3056119", new Object[] { userKey });
				}
				// A grant that already exists fails a CREATE (true == true), and a missing grant
				// fails a DELETE (false == false).
				if (isGranted(roleKey, (String) userKey) == create)
					throw RoleManagerUtils.createValidationFailedException("IAM-3056034", new Object[] { roleKey, userKey });
			}
		} else {
			Role parent = role((String) params.get("roleParentKey"));
			Role child = role((String) params.get("roleChildKey"));
			if (create)
				try {
					// The child's name is passed, then the child and parent as entities built from
					// their attributes.
					RoleManagerUtils.addRoleRelationshipValidationCheck(RoleManagerUtils.getRoleName(child), entity(child), entity(parent), null);
				} catch (ValidationFailedException e) {
					// A validation failure from the check passes through unchanged so its own
					// message stands. Any other exception is wrapped as IAM-3056122.
					throw e;
				} catch (Exception e) {
					throw RoleManagerUtils.createValidationFailedException(e, "IAM-3056122");
				}
		}
	}

	private static boolean isGranted(String roleKey, String userKey) {
		try {
			return Platform.getService(RoleManager.class).isRoleGranted(roleKey, userKey, false);
		} catch (Exception e) {
			throw RoleManagerUtils.createValidationFailedException(e, "IAM-3056034");
		}
	}

	/**
	 * Throws IAM-3056118 with the key when no role has it. Otherwise returns the role so callers
	 * can use its name and attributes.
	 */
	private static Role role(String roleKey) {
		Role role = RoleManagerUtils.getRole(roleKey);
		if (role == null)
			throw RoleManagerUtils.createValidationFailedException("IAM-3056118", new Object[] { roleKey });
		return role;
	}

	private static Entity entity(Role role) {
		return new Entity("Role", role.getEntityId(), false, role.getAttributes());
	}

	/**
	 * Bulk orchestrations pass with no check.
	 */
	public void validate(long processId, long eventId, BulkOrchestration orchestration) {
	}

	public void initialize(HashMap<String, String> parameters) {
	}
}
