package oracle.iam.request.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A stored request: the data it was submitted with, and its id and key, stage, requester and end date. */
public class Request extends RequestData {
	private static final long serialVersionUID = 1L;
	private String requestID;
	private long requestKey;
	private String requestStage;
	private String requesterKey;
	private Date endDate;

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public long getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(long requestKey) {
		this.requestKey = requestKey;
	}

	public String getRequestStage() {
		return requestStage;
	}

	public void setRequestStage(String requestStage) {
		this.requestStage = requestStage;
	}

	public String getRequesterKey() {
		return requesterKey;
	}

	public void setRequesterKey(String requesterKey) {
		this.requesterKey = requesterKey;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	// The request that this one is part of, and its parts (none here: every request stands alone)
	private Request parentRequest;
	private List<Request> childRequests = new ArrayList<Request>();

	public Request getParentRequest() {
		return parentRequest;
	}

	public List<Request> getChildRequests() {
		return childRequests;
	}

	/** "true" when the request has parts. */
	public String isParent() {
		return String.valueOf(!childRequests.isEmpty());
	}
}
