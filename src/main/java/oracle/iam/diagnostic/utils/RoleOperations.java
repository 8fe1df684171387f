/*
 * Runs a diagnostic that adds a randomly named role through the SPML web service, waits, then
 * reports whether the role is found in the identity store and in the LDAP role container. It also
 * checks that container, and hands out one shared, lazily built instance.
 */
package oracle.iam.diagnostic.utils;

public class RoleOperations extends SPMLRoleBase {
	private static RoleOperations roleOperations;

	private RoleOperations() throws Exception {
	}

	public String testAddRole() throws Exception {
		boolean isRoleExistsInOim = false;
		boolean isRoleExistsInLdap = false;

		StringBuilder output = new StringBuilder();;

		//create a random role name
		String roleName = getRandomString() + "Test";
		createAddRoleRequest(roleName);
		// time_to_sleep is in seconds, so a value of 5 pauses 5000 ms before the lookups.
		Thread.sleep(timeToSleep * 1000);
		//check if role exists		
		isRoleExistsInOim = checkIfRoleExists(roleName);
		System.out.println("Role "+roleName+" exists "+isRoleExistsInOim);
		if(isRoleExistsInOim)
			output.append(roleName+" Role was successfully created in OIM.");
		else
			output.append("Role creation failed in OIM.");

		// An LDAP lookup error is printed and reported as a failed creation, not thrown.
		try{
			isRoleExistsInLdap = checkIfRoleExistsInLdap(roleName);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		if(isRoleExistsInLdap)
			output.append(" Role was successfully created in LDAP.");
		else			
			output.append(" Role creation failed in LDAP.");			
		
		return output.toString();		
	}

	/**
	 * Synchronized so that only one instance is built; if construction throws, the field stays
	 * null and the next call tries again.
	 */
	public static synchronized RoleOperations getRoleOperationsInstance() throws Exception {
		if (roleOperations == null) {
			roleOperations = new RoleOperations();
		}
		return roleOperations;
	}

	public String testLdapRoleReserveContainer() throws Exception{
		return checkLdapRoleReserveContainer();
	}	
}
