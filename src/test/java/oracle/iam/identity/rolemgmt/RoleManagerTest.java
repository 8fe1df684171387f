package oracle.iam.identity.rolemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoleManagerTest {
	private static RoleManager roles;

	@BeforeClass
	public static void boot() throws Exception {
		PlatformTestSupport.boot();
		roles = Platform.getService(RoleManager.class);
		PlatformTestSupport.user(301, "RMUSER", "Start1pw", "Active");
	}

	private static String create(String name) throws Exception {
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(RoleManagerConstants.ROLE_NAME, name);
		return roles.create(new Role(attributes)).getEntityId();
	}

	private static List<String> keys(List<Role> list) {
		List<String> keys = new ArrayList<String>();
		for (Role role : list)
			keys.add(role.getEntityId());
		return keys;
	}

	@Test
	public void createsModifiesGrantsRevokesAndDeletesARole() throws Exception {
		String key = create("Auditors");
		assertEquals("Auditors", roles.getDetails(key, null).getAttribute(RoleManagerConstants.ROLE_DISPLAY_NAME));
		assertThrows(RoleAlreadyExistsException.class, () -> create("Auditors"));
		assertThrows(ValidationFailedException.class, () -> roles.create(new Role(new HashMap<String, Object>())));

		Role change = new Role(key);
		change.setAttribute(RoleManagerConstants.ROLE_DESCRIPTION, "reads the books");
		roles.modify(change);
		assertEquals("reads the books", roles.getDetails(key, null).getAttribute(RoleManagerConstants.ROLE_DESCRIPTION));

		RoleManagerResult granted = roles.grantRole(key, new HashSet<String>(Arrays.asList("301", "999")));
		assertEquals(Arrays.asList("301"), granted.getSucceededResults());
		assertTrue(granted.getFailedResults().get("999").startsWith("IAM-3056119"));
		assertTrue(roles.isRoleGranted(key, "301", false));
		assertEquals(1, roles.getRoleMembers(key, false).size());
		assertEquals(RoleManagerResult.FAILED, roles.grantRole(key, new HashSet<String>(Arrays.asList("301"))).getStatus());
		roles.revokeRoleGrant(key, new HashSet<String>(Arrays.asList("301")));
		assertFalse(roles.isRoleGranted(key, "301", false));

		roles.delete(key);
		assertThrows(NoSuchRoleException.class, () -> roles.getDetails(key, null));
	}

	@Test
	public void linksParentsAndChildrenAndRefusesACycle() throws Exception {
		String top = create("Staff"), middle = create("Managers"), bottom = create("Directors"), side = create("Interns");
		roles.addRoleRelationship(top, middle);
		roles.addRoleRelationship(middle, bottom);
		roles.addRoleRelationship(top, side);
		assertEquals(new HashSet<String>(Arrays.asList(middle, bottom, side)), new HashSet<String>(keys(roles.getRoleChildren(top, true))));
		assertEquals(Arrays.asList(middle, side), keys(roles.getRoleChildren(top, false)));
		assertEquals(new HashSet<String>(Arrays.asList(top, middle)), new HashSet<String>(keys(roles.getRoleParents(bottom, true))));
		ValidationFailedException cycle = assertThrows(ValidationFailedException.class, () -> roles.addRoleRelationship(bottom, top));
		assertTrue(cycle.getMessage().startsWith("IAM-3056122"));

		roles.grantRole(bottom, new HashSet<String>(Arrays.asList("301")));
		assertTrue(roles.isRoleGranted(top, "301", true));
		assertFalse(roles.isRoleGranted(top, "301", false));
		roles.removeRoleRelationship(middle, bottom);
		assertFalse(roles.isRoleGranted(top, "301", true));
	}

	@Test
	public void modifiesSeveralRolesInOneBulkOrchestration() throws Exception {
		Set<String> keys = new HashSet<String>(Arrays.asList(create("Clerks"), create("Tellers"), "998"));
		Role change = new Role((String) null);
		change.setAttribute(RoleManagerConstants.ROLE_DESCRIPTION, "front office");
		RoleManagerResult result = roles.modify(keys, change);
		assertEquals(RoleManagerResult.FAILED, result.getStatus());
		assertEquals(2, result.getSucceededResults().size());
		assertEquals(keys.size() - 2, result.getFailedResults().size());
		for (String key : result.getSucceededResults())
			assertEquals("front office", roles.getDetails(key, null).getAttribute(RoleManagerConstants.ROLE_DESCRIPTION));
	}
}
