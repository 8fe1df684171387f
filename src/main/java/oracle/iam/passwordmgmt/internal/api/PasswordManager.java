package oracle.iam.passwordmgmt.internal.api;

/** The stored passwords of the users and their history. */
public interface PasswordManager {

	/** The user's password in clear, by key or by login; null when there is none. */
	String getUserPasswordFromDB(String idOrLogin, boolean isLogin);

	/** Stores an encrypted password for the user of that key. */
	void setUserPasswordInDB(String entityType, String userKey, String encryptedPassword);

	/** Adds a password to the user's history, hashed with the salt, as far as the user's policy keeps one. */
	void insertPasswordInPWH(String password, long userKey, int unused, String salt);
}
