/*
 * Looks up one PTY_VALUE by keyword through a Spring JdbcTemplate built over the given DataSource.
 */
package oracle.iam.conf.impl;

import java.util.List;

import javax.sql.DataSource;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.vo.SystemProperty;

import org.springframework.jdbc.core.JdbcTemplate;

public class SystemConfigurationServiceImpl implements SystemConfigurationService {
	private final JdbcTemplate jdbc;

	public SystemConfigurationServiceImpl(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	public SystemProperty getSystemProperty(String keyword) {
		List<String> values = jdbc.queryForList("SELECT PTY_VALUE FROM PTY WHERE PTY_KEYWORD = ?", String.class, keyword);
		// No row gives null; when several rows share the keyword the first returned is used; a
		// NULL column gives a property holding null.
		return values.isEmpty() ? null : new SystemProperty(values.get(0));
	}
}
