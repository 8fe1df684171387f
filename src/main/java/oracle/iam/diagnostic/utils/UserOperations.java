/*
 * Runs user diagnostics on one shared instance and turns their results into short text.
 * testAddUser creates a random user through SPML, waits, and then checks OIM and LDAP; the other
 * tests delegate to SPMLUserBase.
 */
package oracle.iam.diagnostic.utils;

/**
 * User Operation Methods.
 */
public class UserOperations extends SPMLUserBase {

	private static UserOperations userOperations;

	private UserOperations() throws Exception {

		super();
	}

	public String testAddUser() throws Exception {
		StringBuilder output = new StringBuilder();

		// The uppercased ID is the form both sent and searched for. The checks run after a sleep
		// of timeToSleep seconds, and the 1000L keeps the millisecond product a long.
		String userID = getRandomUserID().toUpperCase();
		createAddUserRequest(userID);

		// Sleep for a while
		Thread.sleep(timeToSleep * 1000L);

		// Now check if the user was added in OIM and LDAP.
		boolean isUserExistsInOim = false;

		isUserExistsInOim = checkIfUserExists(userID);
		System.out.println("User " + userID + " exists " + isUserExistsInOim);

		if (isUserExistsInOim) {
			output.append(userID + " User was successfully created in OIM.");
		} else {
			output.append("User creation failed in OIM.");
		}

		boolean isUserExistsInLdap = false;
		try {
			// An LDAP error is printed and counted as not found, so the message still reports the
			// OIM result.
			isUserExistsInLdap = checkIfUserExistsInLdap(userID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isUserExistsInLdap) {
			output.append(" User was successfully created in LDAP.");
		} else {
			output.append(" User creation failed in LDAP.");
		}

		return output.toString();
	}

	public String testListTargets() throws Exception {
		return createListTargetsRequest();
	}

	public String testValidateUserName(String userName) throws Exception {

		if (userName == null || userName.isEmpty()) {
			// A null or empty name falls back to XELSYSADM.
			userName = "XELSYSADM";
		}

		return createValidateUsernameRequest(userName);
	}

	/**
	 * Tests connectivity to LDAP server.
	 */
	public String testOvdConnect() throws Exception {

		String output = null;
		// Returns null, not a failure message, when no LDAP context is available.
		if (getLdapContext() != null) {
			output = "Connection to OVD was successful";
		}

		return output;
	}

	/**
	 * @return the userOperations
	 */
	public static synchronized UserOperations getUserOperationsInstance() throws Exception {

		// The instance is built lazily, once. The synchronized getter keeps concurrent first calls
		// from creating two instances.
		if (userOperations == null) {
			userOperations = new UserOperations();
		}
		return userOperations;
	}

	public String testLdapUserReserveContainer() throws Exception {
		return checkLdapUserReserveContainer();
	}

}
