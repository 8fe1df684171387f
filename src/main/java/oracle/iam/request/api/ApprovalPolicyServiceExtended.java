/*
 * Mirrors ApprovalPolicyService method for method: all nine operations keep their parameters,
 * return types and checked exceptions, and add one trailing String.
 */
package oracle.iam.request.api;

import java.util.List;

import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.request.exception.ApprovalPolicyServiceException;
import oracle.iam.request.vo.ApprovalPolicy;
import oracle.iam.request.vo.ApprovalPolicySearchCriteria;

/** Remote form of ApprovalPolicyService: each method with an x suffix and the caller's wrapped context last. */
public interface ApprovalPolicyServiceExtended {
	/**
	 * Same filters as search; the added String comes after the criteria.
	 */
	List searchx(ApprovalPolicySearchCriteria criteria, String context) throws ApprovalPolicyServiceException;

	List getApprovalRuleEntityx(String type, String name, boolean includeInActive, String context) throws ApprovalPolicyServiceException;

	boolean deleteApprovalPolicyx(List policyKeys, String context) throws ApprovalPolicyServiceException;

	String createApprovalPolicyx(ApprovalPolicy approvalPolicy, String context) throws ApprovalPolicyServiceException;

	ApprovalPolicy getApprovalPolicyx(String requestType, String context) throws ApprovalPolicyServiceException;

	/**
	 * Like updateApprovalResult, it may throw any Exception rather than only
	 * ApprovalPolicyServiceException.
	 */
	void updateApprovalResultx(String key, String rule, String context) throws Exception;

	/**
	 * The only operation that can also report StaleDataException, as modifyApprovalPolicy does.
	 */
	boolean modifyApprovalPolicyx(ApprovalPolicy approvalPolicy, String context) throws ApprovalPolicyServiceException, StaleDataException;

	List getDatasetNamesx(String policyRequestType, String context) throws ApprovalPolicyServiceException;

	List getApprovalPoliciesx(String requestType, String context) throws ApprovalPolicyServiceException;
}
