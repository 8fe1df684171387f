/*
 * Reads, adds and trims the rows of a user's password history with plain SQL, through a
 * JdbcTemplate over the given data source.
 */
package oracle.iam.passwordmgmt.domain.repository;

import java.util.List;

import javax.sql.DataSource;

import oracle.iam.passwordmgmt.domain.history.PasswordHistoryEntry;

import org.springframework.jdbc.core.JdbcTemplate;

/** The users' past passwords, hashed, oldest first (table PWH). */
public class PasswordHistoryRepository {
	private final JdbcTemplate jdbc;

	public PasswordHistoryRepository(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	public void add(PasswordHistoryEntry entry) {
		// The user key must parse as a long, or Long.valueOf throws NumberFormatException before
		// any SQL runs.
		jdbc.update("INSERT INTO PWH (USR_KEY, PWH_PASSWORD) VALUES (?, ?)", Long.valueOf(entry.getUserKey()), entry.getHashedPassword());
	}

	public List<PasswordHistoryEntry> getPasswordHistoryEntriesForUser(String userKey) {
		return jdbc.query("SELECT PWH_PASSWORD FROM PWH WHERE USR_KEY = ? ORDER BY PWH_KEY",
				(rs, row) -> new PasswordHistoryEntry(userKey, rs.getString(1)), Long.valueOf(userKey));
	}

	public void deleteOldestPasswordHistoryEntries(String userKey, int count) {
		// Removes that user's count rows with the lowest PWH_KEY; a count of zero removes none.
		jdbc.update("DELETE FROM PWH WHERE PWH_KEY IN (SELECT PWH_KEY FROM PWH WHERE USR_KEY = ? ORDER BY PWH_KEY FETCH FIRST ? ROWS ONLY)",
				Long.valueOf(userKey), count);
	}
}
