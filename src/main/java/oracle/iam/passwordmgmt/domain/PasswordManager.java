/*
 * Reads and writes a user's password in USR and keeps the password history. getUserPasswordFromDB
 * decrypts the stored value with the DBSecretKey key. setUserPasswordInDB stores a value the
 * caller has already encrypted. insertPasswordInPWH adds a salted hash to the history repository
 * and trims the history to the policy's size.
 */
package oracle.iam.passwordmgmt.domain;

import java.util.HashMap;
import java.util.List;

import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryEntry;
import oracle.iam.passwordmgmt.domain.repository.PasswordHistoryRepository;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.springframework.jdbc.core.JdbcTemplate;

/** The users' passwords, stored encrypted with the database key (USR.USR_PASSWORD). */
public class PasswordManager implements oracle.iam.passwordmgmt.internal.api.PasswordManager {

	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(Platform.getOperationalDS());
	}

	public String getUserPasswordFromDB(String idOrLogin, boolean isLogin) {
		// A login matches regardless of case. With no row, or a null column, the method returns
		// null without calling decrypt.
		List<String> stored = jdbc().queryForList("SELECT USR_PASSWORD FROM USR WHERE "
				+ (isLogin ? "UPPER(USR_LOGIN) = UPPER(?)" : "USR_KEY = ?"), String.class, idOrLogin);
		try {
			return stored.isEmpty() || stored.get(0) == null ? null : CryptoUtil.decrypt(stored.get(0), "DBSecretKey");
		} catch (CryptoException e) {
			throw new EventFailedException(e.getMessage(), e);
		}
	}

	public void setUserPasswordInDB(String entityType, String userKey, String encryptedPassword) {
		// userKey must parse as a long, or NumberFormatException is thrown before the update runs.
		jdbc().update("UPDATE USR SET USR_PASSWORD = ? WHERE USR_KEY = ?", encryptedPassword, Long.valueOf(userKey));
	}

	public void insertPasswordInPWH(String password, long userKey, int unused, String salt) {
		// The policy is determined from an empty attribute map. Without a PWD_HISTORY rule,
		// nothing is stored.
		PasswordPolicy policy = new PasswordPolicyDeterminer().determine(new HashMap<String, Object>());
		if (!policy.containsHistoryRule())
			return;
		PasswordHistoryRepository history = Platform.getBean(PasswordHistoryRepository.class);
		String key = String.valueOf(userKey);
		history.add(new PasswordHistoryEntry(key, new PasswordHasher().hash(password, salt)));
		List<PasswordHistoryEntry> entries = history.getPasswordHistoryEntriesForUser(key);
		// Only the overflow is removed. For example, with 6 entries after the add and a history
		// size of 5, the single oldest entry is deleted.
		if (entries.size() > policy.getNumPasswordsInHistory())
			history.deleteOldestPasswordHistoryEntries(key, entries.size() - policy.getNumPasswordsInHistory());
	}
}
