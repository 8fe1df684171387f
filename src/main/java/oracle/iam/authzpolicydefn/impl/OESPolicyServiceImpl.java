/*
 * Writes and deletes policies over a fresh DriverManager connection for each call, closed on
 * return. createPolicy stores the policy row, one action row per action and one role row per role
 * key, all in one transaction. delete clears the same three tables by policy name.
 */
package oracle.iam.authzpolicydefn.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.iam.authzpolicydefn.api.OESPolicyService;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;

/**
 * The policy store in tables of the database it is given: AUTHZ_POLICY with the policy's actions
 * (AUTHZ_POLICY_ACTION) and roles (AUTHZ_POLICY_ROLE). A policy of a name already there is replaced
 * when updatePolicies is "true" (any letter case); otherwise creating it fails.
 */
public class OESPolicyServiceImpl implements OESPolicyService {

	private final String dbUser;
	private final String dbPassword;
	private final String dbURL;
	private final boolean update;

	public OESPolicyServiceImpl(String dbUser, String dbPassword, String dbURL, String updatePolicies) {
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		this.dbURL = dbURL;
		// Only "true", in any letter case, enables replacement; null or any other text leaves it
		// off.
		this.update = "true".equalsIgnoreCase(updatePolicies);
	}

	public void createPolicy(AuthzPolicy policy) throws SQLException {
		try (Connection conn = DriverManager.getConnection(dbURL, dbUser, dbPassword)) {
			// Turning off auto-commit makes the delete and all inserts one unit, so a failure
			// undoes them together, old rows included.
			conn.setAutoCommit(false);
			try {
				if (update)
					delete(conn, policy.getName());
				// A policy without a feature stores NULL in both feature columns.
				run(conn, "INSERT INTO AUTHZ_POLICY (POLICY_NAME, DESCRIPTION, FEATURE_NAME, FEATURE_DISPLAY_NAME) VALUES (?, ?, ?, ?)",
						policy.getName(), policy.getDescription(), policy.getFeature() == null ? null : policy.getFeature().getName(),
						policy.getFeature() == null ? null : policy.getFeature().getDisplayName());
				for (String action : policy.getActions())
					run(conn, "INSERT INTO AUTHZ_POLICY_ACTION (POLICY_NAME, ACTION) VALUES (?, ?)", policy.getName(), action);
				for (String roleKey : policy.getRoleKeys())
					run(conn, "INSERT INTO AUTHZ_POLICY_ROLE (POLICY_NAME, UGP_KEY) VALUES (?, ?)", policy.getName(), roleKey);
				conn.commit();
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			}
		}
	}

	/**
	 * Runs on a connection left in its default auto-commit mode, so each of the three deletes
	 * commits on its own.
	 */
	public void deleteSeededPolicy(String policyName) throws SQLException {
		try (Connection conn = DriverManager.getConnection(dbURL, dbUser, dbPassword)) {
			delete(conn, policyName);
		}
	}

	private static void delete(Connection conn, String policyName) throws SQLException {
		for (String table : new String[] { "AUTHZ_POLICY_ACTION", "AUTHZ_POLICY_ROLE", "AUTHZ_POLICY" })
			run(conn, "DELETE FROM " + table + " WHERE POLICY_NAME = ?", policyName);
	}

	/**
	 * Binds values to the placeholders from index 1, as JDBC counts them; e.g. the values ("p",
	 * "view") fill the first and second placeholders.
	 */
	private static void run(Connection conn, String sql, Object... values) throws SQLException {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			stmt.executeUpdate();
		}
	}
}
