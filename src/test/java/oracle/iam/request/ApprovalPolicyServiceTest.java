/*
 * Creates, finds, modifies and deletes an approval policy through a remote client's
 * ApprovalPolicyService, and in between holds a provisioning request until its rules are approved.
 * Rules without an attribute apply to every request of the type, while the Object=99 rule does not
 * apply to object 5, so approving manager and then security completes the request. Submission and
 * the count of completed provisioning orchestrations come from RequestServiceTest's shared
 * helpers.
 */
package oracle.iam.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.request.api.ApprovalPolicyService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.ApprovalPolicy;
import oracle.iam.request.vo.ApprovalPolicySearchCriteria;
import oracle.iam.request.vo.ApprovalRule;
import oracle.iam.request.vo.RequestHistory;

import org.junit.After;
import org.junit.Test;

/** Approval policies from a client through the delegate, and a request that waits for its approval. */
public class ApprovalPolicyServiceTest {

	@After
	public void clear() {
		// Clears the context values that submitProvisioning and the approvals set, including the
		// access-policy data.
		ContextManager.clearContext();
	}

	/**
	 * Null attribute and value give a rule with no condition, which every request of the policy's
	 * type must have approved.
	 */
	static ApprovalRule rule(String name, String attribute, String value) {
		ApprovalRule rule = new ApprovalRule();
		rule.setName(name);
		rule.setAttributeName(attribute);
		rule.setAttributeValue(value);
		return rule;
	}

	static ApprovalPolicy policy(String name, String requestType, ApprovalRule... rules) {
		ApprovalPolicy policy = new ApprovalPolicy();
		policy.setName(name);
		policy.setRequestType(requestType);
		policy.setRules(Arrays.asList(rules));
		return policy;
	}

	@Test
	public void policiesAreKeptFromAClientAndHoldARequestUntilItsRulesAreApproved() throws Exception {
		ApprovalPolicyService policies = new OIMClient(PlatformTestSupport.export()).getService(ApprovalPolicyService.class);
		ApprovalPolicy policy = policy("provisioning approval", RequestServiceTest.PROVISIONING, rule("manager", null, null), rule("other object", "Object", "99"));
		policy.setDatasetName("ProvisionResourceDataSet");
		// The returned key is compared with the one search finds and later passed to delete.
		String key = policies.createApprovalPolicy(policy);

		ApprovalPolicySearchCriteria byName = new ApprovalPolicySearchCriteria();
		byName.setName("provisioning approval");
		ApprovalPolicy found = (ApprovalPolicy) policies.search(byName).get(0);
		assertEquals(key, found.getApprovalPolicyKey());
		assertEquals(Arrays.asList("ProvisionResourceDataSet"), policies.getDatasetNames(RequestServiceTest.PROVISIONING));
		found.setRules(Arrays.asList(rule("manager", null, null), rule("security", null, null), rule("other object", "Object", "99")));
		// The first modify succeeds; reusing the same object afterwards is refused as stale data.
		assertTrue(policies.modifyApprovalPolicy(found));
		assertThrows(StaleDataException.class, () -> policies.modifyApprovalPolicy(found));
		// After the modify the request type has three rules.
		assertEquals(3, policies.getApprovalRuleEntity(RequestServiceTest.PROVISIONING, null, false).size());

		// rules met: manager and security (no attribute); the other object's rule is not met
		PlatformTestSupport.user(77, "APPROVED", "Approved1pw", "Active");
		int orchestrations = RequestServiceTest.provisioningOrchestrations();
		String requestId = RequestServiceTest.submitProvisioning("77", "5");
		RequestService requests = Platform.getService(RequestService.class);
		assertEquals("Obtaining Request Approval", requests.getBasicRequestData(requestId).getRequestStage());
		// Approving a rule that does not apply to this request fails.
		assertThrows(Exception.class, () -> policies.updateApprovalResult(requestId, "other object"));
		ContextManager.setValue("$AccessPolicyData$", null); // the approver has none: the request's own is used
		policies.updateApprovalResult(requestId, "manager");
		// One approval of two leaves the request waiting.
		assertEquals("Obtaining Request Approval", requests.getBasicRequestData(requestId).getRequestStage());
		// The last outstanding rule completes the request, adding exactly one completed
		// provisioning orchestration.
		policies.updateApprovalResult(requestId, "security");
		List<RequestHistory> history = requests.getRequestHistory(requestId);
		assertEquals("Request Completed", history.get(history.size() - 1).getStage());
		assertEquals(orchestrations + 1, RequestServiceTest.provisioningOrchestrations());

		// Delete returns true for an existing key and false when the key is already gone;
		// afterwards the request type has no policy.
		assertTrue(policies.deleteApprovalPolicy(Arrays.asList(key)));
		assertFalse(policies.deleteApprovalPolicy(Arrays.asList(key)));
		assertEquals(null, policies.getApprovalPolicy(RequestServiceTest.PROVISIONING));
	}
}
