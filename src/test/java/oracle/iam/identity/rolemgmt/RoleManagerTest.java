/*
 * Tests role management both in-process through the RoleManager service and remotely through the
 * exported RoleManagerInternal bean, whose x methods take the caller's context as a string. boot()
 * runs once per class, starting the platform, fetching the service and writing user 301, which
 * every grant and membership check uses. The helpers build a Role that holds only a name, create
 * it and return its key, and turn result lists into entity keys. The tests cover create, modify,
 * grant, revoke and delete, a role hierarchy with indirect membership and refused cycles, and a
 * bulk modify that partly fails.
 */
package oracle.iam.identity.rolemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.InitialContext;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchRoleGrantException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternalExtended;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.vo.IdentityRecord;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoleManagerTest {
	/**
	 * The in-process service, set once in boot() and shared by every test of the class.
	 */
	private static RoleManager roles;

	@BeforeClass
	public static void boot() throws Exception {
		PlatformTestSupport.boot();
		roles = Platform.getService(RoleManager.class);
		// User 301 (RMUSER) must exist before any test grants a role; user() writes the row with
		// MERGE, so running boot() again sets it anew instead of failing.
		PlatformTestSupport.user(301, "RMUSER", "Start1pw", "Active");
	}

	/**
	 * The role carries only its name; the display name read back in the CRUD test equals the name,
	 * so create fills it in from the name.
	 */
	private static Role role(String name) {
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(RoleManagerConstants.ROLE_NAME, name);
		return new Role(attributes);
	}

	private static String create(String name) throws Exception {
		return roles.create(role(name)).getEntityId();
	}

	/**
	 * Each element is cast to IdentityRecord, so a list holding anything else throws
	 * ClassCastException; the order of the input list is kept.
	 */
	private static List<String> keys(List<?> list) {
		List<String> keys = new ArrayList<String>();
		for (Object identity : list)
			keys.add(((IdentityRecord) identity).getEntityId());
		return keys;
	}

	@Test
	public void aClientManagesRolesThroughTheExportedBean() throws Exception {
		// The login makes the administrator the current context; it is wrapped into a string and
		// the thread's context is then cleared, so every remote call below carries its identity
		// only through ctx.
		new OIMClient(PlatformTestSupport.export()).login("xelsysadm", PlatformTestSupport.ADMIN_PASSWORD.toCharArray());
		String ctx = ContextManager.wrapContext();
		ContextManager.clearContext();
		RoleManagerInternalExtended remote = (RoleManagerInternalExtended) new InitialContext(PlatformTestSupport.export())
				.lookup("ejb.stateless.RoleManagerInternal#oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternalRemote");
		String parent = remote.createx(role("Remote Parents"), ctx).getEntityId(), child = remote.createx(role("Remote Children"), ctx).getEntityId();
		// The relationship is named by attribute and value pairs (role name Remote Parents over
		// Remote Children) rather than by keys.
		remote.addRoleRelationshipx(RoleManagerConstants.ROLE_NAME, "Remote Parents", RoleManagerConstants.ROLE_NAME, "Remote Children", ctx);
		// Only the child role is granted to 301; the parent's member lists below include 301
		// through the hierarchy.
		assertEquals(Arrays.asList("301"), remote.grantRolex(child, Collections.singleton("301"), ctx).getSucceededResults());
		assertEquals(Arrays.asList("301"), keys(remote.getRoleMembersx(parent, true, ctx)));
		assertEquals(Arrays.asList(child), keys(remote.getDirectRoleChildrenx(parent, null, null, ctx)));
		assertEquals(Arrays.asList(parent), keys(remote.getDirectRoleParentsx(child, null, null, ctx)));
		assertEquals(Arrays.asList("301"), keys(remote.getRoleIndirectMembersx(parent, null, null, null, ctx)));
		// The key is compared as a long through Number, so it holds whatever numeric type the
		// details map carries.
		assertEquals(301L, ((Number) remote.getRoleGrantDetailsx(child, "301", null, ctx).getAttributes().get("USR_KEY")).longValue());
		assertEquals(Long.parseLong(child), ((Number) remote.getRoleRelationshipDetailsx(parent, child, null, ctx).getAttributes().get("GPG_CHILD_KEY")).longValue());
		// With Remote Parents already over Remote Children, making the child a parent of the
		// parent would close a loop, and the bean refuses it with code IAM-3056122.
		ValidationFailedException cycle = assertThrows(ValidationFailedException.class, () -> remote.addRoleRelationshipx(child, parent, ctx));
		assertTrue(cycle.getMessage().startsWith("IAM-3056122"));
		assertThrows(NoSuchRoleException.class, () -> remote.getDetailsx(RoleManagerConstants.ROLE_NAME, "No Such Role", null, ctx));

		remote.revokeRoleGrantx(child, Collections.singleton("301"), ctx);
		// After the revoke the grant no longer exists, so asking for its details throws
		// NoSuchRoleGrantException.
		assertThrows(NoSuchRoleGrantException.class, () -> remote.getRoleGrantDetailsx(child, "301", null, ctx));
		// Both roles are deleted in one call, and both keys appear among the succeeded results.
		assertEquals(2, remote.deletex(new HashSet<String>(Arrays.asList(parent, child)), ctx).getSucceededResults().size());
		assertThrows(NoSuchRoleException.class, () -> remote.getDetailsx(parent, null, ctx));
	}

	@Test
	public void createsModifiesGrantsRevokesAndDeletesARole() throws Exception {
		String key = create("Auditors");
		assertEquals("Auditors", roles.getDetails(key, null).getAttribute(RoleManagerConstants.ROLE_DISPLAY_NAME));
		// A second role with the same name is refused; a role with no attributes at all fails
		// validation.
		assertThrows(RoleAlreadyExistsException.class, () -> create("Auditors"));
		assertThrows(ValidationFailedException.class, () -> roles.create(new Role(new HashMap<String, Object>())));

		// The change carries only the key and the new description; modify keeps the other
		// attributes, as the display name stays readable.
		Role change = new Role(key);
		change.setAttribute(RoleManagerConstants.ROLE_DESCRIPTION, "reads the books");
		roles.modify(change);
		assertEquals("reads the books", roles.getDetails(key, null).getAttribute(RoleManagerConstants.ROLE_DESCRIPTION));

		// The grant to 301 succeeds while the grant to 999, which has no user row, fails alone
		// with code IAM-3056119, so one call can succeed in part.
		RoleManagerResult granted = roles.grantRole(key, new HashSet<String>(Arrays.asList("301", "999")));
		assertEquals(Arrays.asList("301"), granted.getSucceededResults());
		assertTrue(granted.getFailedResults().get("999").startsWith("IAM-3056119"));
		assertTrue(roles.isRoleGranted(key, "301", false));
		assertEquals(1, roles.getRoleMembers(key, false).size());
		// Granting the role again to a member it already has ends with the overall status FAILED.
		assertEquals(RoleManagerResult.FAILED, roles.grantRole(key, new HashSet<String>(Arrays.asList("301"))).getStatus());
		roles.revokeRoleGrant(key, new HashSet<String>(Arrays.asList("301")));
		assertFalse(roles.isRoleGranted(key, "301", false));

		roles.delete(key);
		assertThrows(NoSuchRoleException.class, () -> roles.getDetails(key, null));
	}

	@Test
	public void linksParentsAndChildrenAndRefusesACycle() throws Exception {
		// Hierarchy: Staff over Managers over Directors, and Staff over Interns.
		String top = create("Staff"), middle = create("Managers"), bottom = create("Directors"), side = create("Interns");
		roles.addRoleRelationship(top, middle);
		roles.addRoleRelationship(middle, bottom);
		roles.addRoleRelationship(top, side);
		// With true the children include the grandchild Directors; with false only direct children
		// come back, in the order middle then side, which the list comparison checks.
		assertEquals(new HashSet<String>(Arrays.asList(middle, bottom, side)), new HashSet<String>(keys(roles.getRoleChildren(top, true))));
		assertEquals(Arrays.asList(middle, side), keys(roles.getRoleChildren(top, false)));
		assertEquals(new HashSet<String>(Arrays.asList(top, middle)), new HashSet<String>(keys(roles.getRoleParents(bottom, true))));
		ValidationFailedException cycle = assertThrows(ValidationFailedException.class, () -> roles.addRoleRelationship(bottom, top));
		assertTrue(cycle.getMessage().startsWith("IAM-3056122"));

		roles.grantRole(bottom, new HashSet<String>(Arrays.asList("301")));
		// 301 holds Directors directly, so it counts as a member of Staff only when indirect
		// membership is included; removing the Managers to Directors link breaks that path.
		assertTrue(roles.isRoleGranted(top, "301", true));
		assertFalse(roles.isRoleGranted(top, "301", false));
		roles.removeRoleRelationship(middle, bottom);
		assertFalse(roles.isRoleGranted(top, "301", true));
	}

	@Test
	public void modifiesSeveralRolesInOneBulkOrchestration() throws Exception {
		// Two real role keys plus 998, for which no role was made; the change has a null key and
		// is applied to each key in the set.
		Set<String> keys = new HashSet<String>(Arrays.asList(create("Clerks"), create("Tellers"), "998"));
		Role change = new Role((String) null);
		change.setAttribute(RoleManagerConstants.ROLE_DESCRIPTION, "front office");
		RoleManagerResult result = roles.modify(keys, change);
		// One key fails, so the overall status is FAILED while 2 succeed and keys.size() - 2 = 1
		// fails.
		assertEquals(RoleManagerResult.FAILED, result.getStatus());
		assertEquals(2, result.getSucceededResults().size());
		assertEquals(keys.size() - 2, result.getFailedResults().size());
		for (String key : result.getSucceededResults())
			assertEquals("front office", roles.getDetails(key, null).getAttribute(RoleManagerConstants.ROLE_DESCRIPTION));
	}
}
