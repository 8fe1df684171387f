package oracle.iam.request.vo;

import java.io.Serializable;

/** The status of a request (name: its id, status: its stage) or of one of its approvals (name: the rule, status: PENDING or APPROVED). */
public class RequestStatusSummary implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String status;

	public RequestStatusSummary(String name, String status) {
		this.name = name;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}
}
