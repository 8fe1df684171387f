package oracle.iam.request.vo;

import java.io.Serializable;

/** Finds approval policies by name and request type; a criterion left null matches every policy. */
public class ApprovalPolicySearchCriteria implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String requestType;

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
}
