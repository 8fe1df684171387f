package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An approval policy: requests of its request type that meet one of its active rules (a rule without an attribute meets every request) wait until each such rule's approval result is given. The row version guards against stale changes. */
public class ApprovalPolicy implements Serializable {
	private static final long serialVersionUID = 1L;
	private String approvalPolicyKey;
	private String name;
	private String requestType;
	private String datasetName;
	private int priority;
	private long rowVersion;
	private List<ApprovalRule> rules = new ArrayList<ApprovalRule>();

	public String getApprovalPolicyKey() {
		return approvalPolicyKey;
	}

	public void setApprovalPolicyKey(String approvalPolicyKey) {
		this.approvalPolicyKey = approvalPolicyKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getRowVersion() {
		return rowVersion;
	}

	public void setRowVersion(long rowVersion) {
		this.rowVersion = rowVersion;
	}

	public List<ApprovalRule> getRules() {
		return rules;
	}

	public void setRules(List<ApprovalRule> rules) {
		this.rules = rules;
	}
}
