/*
 * Determines a user's password policy from one PWR row on the operational data source, whose
 * non-null columns become the policy's named numeric rules.
 */
package oracle.iam.passwordmgmt.domain.determination;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.platform.Platform;

import org.springframework.jdbc.core.JdbcTemplate;

public class PasswordPolicyDeterminer {

	/** The policy of a user: every user has the default policy, the first of the PWR table. */
	public PasswordPolicy determine(Map<String, Object> userAttributes) {
		// The attributes are never read: the row with the lowest PWR_KEY wins, and an empty table
		// makes queryForMap throw.
		Map<String, Object> row = new JdbcTemplate(Platform.getOperationalDS())
				.queryForMap("SELECT * FROM PWR ORDER BY PWR_KEY FETCH FIRST ROW ONLY");
		Map<String, Integer> rules = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Object> column : row.entrySet())
			if (column.getValue() != null && !column.getKey().equals("PWR_KEY") && !column.getKey().equals("PWR_NAME"))
				rules.put(column.getKey().substring(4), ((Number) column.getValue()).intValue());
		return new PasswordPolicy(String.valueOf(row.get("PWR_KEY")), (String) row.get("PWR_NAME"), rules);
	}
}
