/*
 * Gives subclasses query, update and key helpers over the operational data source, turning
 * Spring's unchecked data access errors into the checked tcAPIException.
 */
package Thor.API.Operations.impl;

import java.util.List;
import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Base.tcBaseUtility;
import Thor.API.Exceptions.tcAPIException;

import oracle.iam.platform.Platform;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/** What the legacy operations over the provisioning tables share: statements on the server database. */
public abstract class tcOperationsBase extends tcBaseUtility {

	protected tcOperationsBase(String name) {
		super(name);
	}

	protected JdbcTemplate jdbc() {
		// A new template over the platform's data source for each call; nothing is kept between
		// statements.
		return new JdbcTemplate(Platform.getOperationalDS());
	}

	protected List<Map<String, Object>> rows(String sql, Object... args) throws tcAPIException {
		try {
			// Each row comes back as a map from column label to value.
			return jdbc().queryForList(sql, args);
		} catch (DataAccessException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	protected tcResultSet result(String sql, Object... args) throws tcAPIException {
		// Built on rows, so it fails in the same way rows does.
		return new tcResultSetImpl(rows(sql, args));
	}

	protected int update(String sql, Object... args) throws tcAPIException {
		try {
			// Returns the count of rows changed, which callers use to tell whether anything
			// matched.
			return jdbc().update(sql, args);
		} catch (DataAccessException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/** A new key for a row of the provisioning tables. */
	protected long nextKey() throws tcAPIException {
		// Reads one value of the PROV_SEQ sequence under the alias K.
		return ((Number) rows("SELECT NEXT VALUE FOR PROV_SEQ K").get(0).get("K")).longValue();
	}
}
