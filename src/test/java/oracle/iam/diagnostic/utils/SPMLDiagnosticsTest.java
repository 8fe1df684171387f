/*
 * Boots the platform in-process and runs the user and role diagnostics against its SPML web
 * service and the in-process directory, checking the text each diagnostic returns. Adding a user
 * is expected to succeed in OIM while the LDAP part reports failure, and the reserve containers
 * must match the directory's Users and Groups entries.
 */
package oracle.iam.diagnostic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.iam.platform.PlatformTestSupport;

import org.junit.Test;

public class SPMLDiagnosticsTest {

	/** The diagnostics inside the server, against its SPML web service and the directory stand-in. */
	@Test
	public void addListValidateAndFindTheContainers() throws Exception {
		PlatformTestSupport.boot();
		UserOperations users = UserOperations.getUserOperationsInstance();
		String user = users.testAddUser();
		// The returned text is passed as the assertion message so that a failure shows the whole
		// diagnostic output.
		assertTrue(user, user.endsWith(" User was successfully created in OIM. User creation failed in LDAP."));
		String role = RoleOperations.getRoleOperationsInstance().testAddRole();
		assertTrue(role, role.contains(" Role was successfully created in OIM."));
		String targets = users.testListTargets();
		assertTrue(targets, targets.contains("targetID=\"Identity\"") && targets.contains("targetID=\"Role\""));
		// A null user name is reported as not valid, while a free name such as FREENAME is valid;
		// both answers come back as SPML text and are matched on their valid element.
		assertTrue(users.testValidateUserName(null).contains("valid>false<"));
		assertTrue(users.testValidateUserName("FREENAME").contains("valid>true<"));
		assertEquals("Connection to OVD was successful", users.testOvdConnect());
		// The containers are the same cn=Users and cn=Groups entries under dc=corp,dc=example that
		// the LDAP tests use.
		assertEquals("cn=Users,dc=corp,dc=example", users.testLdapUserReserveContainer());
		assertEquals("cn=Groups,dc=corp,dc=example", RoleOperations.getRoleOperationsInstance().testLdapRoleReserveContainer());
	}
}
