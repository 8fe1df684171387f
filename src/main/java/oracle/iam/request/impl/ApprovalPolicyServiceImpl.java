/*
 * Reads and writes approval policies through JdbcTemplate, each read rebuilding ApprovalPolicy
 * objects row by row and attaching each policy's rules with a second query. Create, delete and the
 * update part of modify run inside a TransactionTemplate on the platform's transaction manager,
 * where database errors become ApprovalPolicyServiceException. updateApprovalResult does no
 * database work here and hands the approval to the RequestEngine bean.
 */
package oracle.iam.request.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.sql.DataSource;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.request.api.ApprovalPolicyService;
import oracle.iam.request.exception.ApprovalPolicyServiceException;
import oracle.iam.request.vo.ApprovalPolicy;
import oracle.iam.request.vo.ApprovalPolicySearchCriteria;
import oracle.iam.request.vo.ApprovalRule;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The approval policies (table APPROVAL_POLICY) with their rules (APPROVAL_RULE). A change of a
 * policy raises its row version; a change made from an older version is refused as stale.
 */
public class ApprovalPolicyServiceImpl implements ApprovalPolicyService {
	private final JdbcTemplate jdbc;

	public ApprovalPolicyServiceImpl(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	private <T> T inTransaction(Supplier<T> change) throws ApprovalPolicyServiceException {
		try {
			// All statements of the supplier run inside one TransactionTemplate call; only
			// DataAccessException is translated, and other runtime errors pass through as they
			// are.
			return new TransactionTemplate(Platform.getPlatformTransactionManager()).execute(status -> change.get());
		} catch (DataAccessException e) {
			throw new ApprovalPolicyServiceException(e.getMessage(), e);
		}
	}

	/** Policies by name and request type (either may be null), first by priority. */
	public List search(ApprovalPolicySearchCriteria criteria) {
		List<ApprovalPolicy> policies = new ArrayList<ApprovalPolicy>();
		// Each filter is bound twice, and a null value makes its IS NULL test true, so that filter
		// drops out; e.g. name null and type "Create User" lists every policy of that type by
		// ascending PRIORITY, ties broken by POLICY_KEY.
		for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM APPROVAL_POLICY WHERE (CAST(? AS VARCHAR) IS NULL OR NAME = ?) AND (CAST(? AS VARCHAR) IS NULL OR REQUEST_TYPE = ?)"
				+ " ORDER BY PRIORITY, POLICY_KEY", criteria.getName(), criteria.getName(), criteria.getRequestType(), criteria.getRequestType())) {
			ApprovalPolicy policy = new ApprovalPolicy();
			policy.setApprovalPolicyKey(String.valueOf(row.get("POLICY_KEY")));
			policy.setName((String) row.get("NAME"));
			policy.setRequestType((String) row.get("REQUEST_TYPE"));
			policy.setDatasetName((String) row.get("DATASET_NAME"));
			policy.setPriority(((Number) row.get("PRIORITY")).intValue());
			policy.setRowVersion(((Number) row.get("ROW_VERSION")).longValue());
			// Search always loads inactive rules as well.
			policy.setRules(rules(policy.getApprovalPolicyKey(), true));
			policies.add(policy);
		}
		return policies;
	}

	private List<ApprovalRule> rules(String policyKey, boolean includeInActive) {
		List<ApprovalRule> rules = new ArrayList<ApprovalRule>();
		// Only active rules come back unless includeInActive is true; the rules are sorted by
		// name.
		for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM APPROVAL_RULE WHERE POLICY_KEY = ? AND (ACTIVE = 1 OR CAST(? AS BOOLEAN)) ORDER BY RULE_NAME",
				Long.parseLong(policyKey), includeInActive)) {
			ApprovalRule rule = new ApprovalRule();
			rule.setName((String) row.get("RULE_NAME"));
			rule.setAttributeName((String) row.get("ATTRIBUTE_NAME"));
			rule.setAttributeValue((String) row.get("ATTRIBUTE_VALUE"));
			// Any ACTIVE value other than 1 reads as inactive.
			rule.setActive(((Number) row.get("ACTIVE")).intValue() == 1);
			rules.add(rule);
		}
		return rules;
	}

	private void insertRules(long policyKey, List<ApprovalRule> rules) {
		// Rules have no key of their own and are tied to the policy only by POLICY_KEY; active is
		// stored as 1 or 0.
		for (ApprovalRule rule : rules)
			jdbc.update("INSERT INTO APPROVAL_RULE (POLICY_KEY, RULE_NAME, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, ACTIVE) VALUES (?, ?, ?, ?, ?)", policyKey,
					rule.getName(), rule.getAttributeName(), rule.getAttributeValue(), rule.isActive() ? 1 : 0);
	}

	public List getApprovalRuleEntity(String type, String name, boolean includeInActive) {
		List<ApprovalRule> rules = new ArrayList<ApprovalRule>();
		ApprovalPolicySearchCriteria criteria = new ApprovalPolicySearchCriteria();
		criteria.setRequestType(type);
		criteria.setName(name);
		// Rules come back grouped by policy in priority order, each group sorted by rule name; a
		// null type and a null name gather the rules of every policy.
		for (Object policy : search(criteria))
			rules.addAll(rules(((ApprovalPolicy) policy).getApprovalPolicyKey(), includeInActive));
		return rules;
	}

	/** Deletes the policies of those keys with their rules; true when each of them was there. */
	public boolean deleteApprovalPolicy(List policyKeys) throws ApprovalPolicyServiceException {
		return inTransaction(() -> {
			int deleted = 0;
			for (Object key : policyKeys) {
				// Rule rows go first, so no rule is left pointing at a deleted policy.
				jdbc.update("DELETE FROM APPROVAL_RULE WHERE POLICY_KEY = ?", Long.parseLong(key.toString()));
				deleted += jdbc.update("DELETE FROM APPROVAL_POLICY WHERE POLICY_KEY = ?", Long.parseLong(key.toString()));
			}
			// Only policy deletions are counted: keys [5, 9] with 9 absent delete 5 and give
			// false, and a key listed twice also gives false, since its second delete finds
			// nothing.
			return deleted == policyKeys.size();
		});
	}

	public String createApprovalPolicy(ApprovalPolicy policy) throws ApprovalPolicyServiceException {
		return inTransaction(() -> {
			// The key is drawn from APPROVAL_POLICY_SEQ before the insert so the rules can use it;
			// a new policy starts at ROW_VERSION 1.
			long key = jdbc.queryForObject("SELECT NEXT VALUE FOR APPROVAL_POLICY_SEQ", Long.class);
			jdbc.update("INSERT INTO APPROVAL_POLICY (POLICY_KEY, NAME, REQUEST_TYPE, DATASET_NAME, PRIORITY, ROW_VERSION) VALUES (?, ?, ?, ?, ?, 1)", key,
					policy.getName(), policy.getRequestType(), policy.getDatasetName(), policy.getPriority());
			insertRules(key, policy.getRules());
			return String.valueOf(key);
		});
	}

	public ApprovalPolicy getApprovalPolicy(String requestType) {
		List policies = getApprovalPolicies(requestType);
		// The first policy by priority, with its inactive rules included.
		return policies.isEmpty() ? null : (ApprovalPolicy) policies.get(0);
	}

	public void updateApprovalResult(String key, String rule) throws Exception {
		// RequestEngine.approve throws RequestServiceException when the request is unknown or
		// ended or the rule is not pending.
		Platform.getBean(RequestEngine.class).approve(key, rule);
	}

	public boolean modifyApprovalPolicy(ApprovalPolicy policy) throws ApprovalPolicyServiceException, StaleDataException {
		long key = Long.parseLong(policy.getApprovalPolicyKey());
		boolean changed = inTransaction(() -> {
			// The row changes only when the caller's row version equals the stored one, and the
			// version then rises by one; zero rows means the policy is stale or gone.
			if (jdbc.update("UPDATE APPROVAL_POLICY SET NAME = ?, REQUEST_TYPE = ?, DATASET_NAME = ?, PRIORITY = ?, ROW_VERSION = ROW_VERSION + 1"
					+ " WHERE POLICY_KEY = ? AND ROW_VERSION = ?", policy.getName(), policy.getRequestType(), policy.getDatasetName(), policy.getPriority(),
					key, policy.getRowVersion()) == 0)
				return false;
			// Rules are replaced as a whole: every old row is deleted and the given list inserted.
			jdbc.update("DELETE FROM APPROVAL_RULE WHERE POLICY_KEY = ?", key);
			insertRules(key, policy.getRules());
			return true;
		});
		// After the transaction, a row that still exists means the version was stale, e.g. the
		// caller holds 3 while 4 is stored, and StaleDataException follows; with no row the policy
		// is gone and false is returned.
		if (!changed && jdbc.queryForObject("SELECT COUNT(*) FROM APPROVAL_POLICY WHERE POLICY_KEY = ?", Integer.class, key) > 0)
			throw new StaleDataException(policy.getApprovalPolicyKey());
		return changed;
	}

	public List getDatasetNames(String policyRequestType) {
		// Distinct dataset names of the request type, sorted, with nulls left out.
		return jdbc.queryForList("SELECT DISTINCT DATASET_NAME FROM APPROVAL_POLICY WHERE REQUEST_TYPE = ? AND DATASET_NAME IS NOT NULL ORDER BY DATASET_NAME",
				String.class, policyRequestType);
	}

	public List getApprovalPolicies(String requestType) {
		ApprovalPolicySearchCriteria criteria = new ApprovalPolicySearchCriteria();
		criteria.setRequestType(requestType);
		return search(criteria);
	}
}
