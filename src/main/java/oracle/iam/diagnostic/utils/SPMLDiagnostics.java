/*
 * Runs a fixed set of user and role diagnostics in this process and prints one line per check as
 * its name, a colon and its result. The platform context is loaded before the user and role
 * operation instances are obtained. Checks sit in a LinkedHashMap, so they run in insertion order,
 * and an exception from one check is printed as its result while the rest still run.
 */
package oracle.iam.diagnostic.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import oracle.iam.platform.utils.SpringBeanFactory;

/**
 * Starts the platform in this process, runs each SPML diagnostic and prints what it reports (an
 * optional argument is the user name to validate).
 */
public class SPMLDiagnostics {

	public static void main(String[] args) throws Exception {
		SpringBeanFactory.getContext();
		UserOperations users = UserOperations.getUserOperationsInstance();
		RoleOperations roles = RoleOperations.getRoleOperationsInstance();
		Map<String, Callable<String>> diagnostics = new LinkedHashMap<String, Callable<String>>();
		diagnostics.put("testAddUser", users::testAddUser);
		diagnostics.put("testListTargets", users::testListTargets);
		// With no argument, the user name validated is null.
		diagnostics.put("testValidateUserName", () -> users.testValidateUserName(args.length > 0 ? args[0] : null));
		diagnostics.put("testOvdConnect", users::testOvdConnect);
		diagnostics.put("testLdapUserReserveContainer", users::testLdapUserReserveContainer);
		diagnostics.put("testAddRole", roles::testAddRole);
		diagnostics.put("testLdapRoleReserveContainer", roles::testLdapRoleReserveContainer);
		for (Map.Entry<String, Callable<String>> diagnostic : diagnostics.entrySet()) {
			String result;
			try {
				result = diagnostic.getValue().call();
			} catch (Exception e) {
				result = e.toString();
			}
			System.out.println(diagnostic.getKey() + ": " + result);
		}
		// Exits with status 0 after the last line, whatever the checks reported.
		System.exit(0);
	}
}
