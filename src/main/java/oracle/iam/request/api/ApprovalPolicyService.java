package oracle.iam.request.api;

import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.request.exception.ApprovalPolicyServiceException;
import oracle.iam.request.vo.ApprovalPolicy;
import oracle.iam.request.vo.ApprovalPolicySearchCriteria;

/** The approval policies of requests, with their rules, and the approval results that waiting requests need. */
@Service
public interface ApprovalPolicyService {
	List search(ApprovalPolicySearchCriteria criteria) throws ApprovalPolicyServiceException;

	/** The rules of the policies of the request type (and of that name, when one is given). */
	List getApprovalRuleEntity(String type, String name, boolean includeInActive) throws ApprovalPolicyServiceException;

	boolean deleteApprovalPolicy(List policyKeys) throws ApprovalPolicyServiceException;

	String createApprovalPolicy(ApprovalPolicy approvalPolicy) throws ApprovalPolicyServiceException;

	/** The policy that applies to the request type first (by priority); null when there is none. */
	ApprovalPolicy getApprovalPolicy(String requestType) throws ApprovalPolicyServiceException;

	/** Gives the approval of the rule to the waiting request of that id; the request goes on once all its rules are approved. */
	void updateApprovalResult(String key, String rule) throws Exception;

	boolean modifyApprovalPolicy(ApprovalPolicy approvalPolicy) throws ApprovalPolicyServiceException, StaleDataException;

	List getDatasetNames(String policyRequestType) throws ApprovalPolicyServiceException;

	List getApprovalPolicies(String requestType) throws ApprovalPolicyServiceException;
}
