/*
 * Holds one user's key and one hashed past password, as stored in and read back from the password
 * history.
 */
package oracle.iam.passwordmgmt.domain.history;

public class PasswordHistoryEntry {
	private final String userKey;
	private final String hashedPassword;

	public PasswordHistoryEntry(String userKey, String hashedPassword) {
		this.userKey = userKey;
		this.hashedPassword = hashedPassword;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getHashedPassword() {
		return hashedPassword;
	}
}
