package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A stored request: its id and key, model, stage, requester, dates and the data it was submitted with. */
public class Request implements Serializable {
	private static final long serialVersionUID = 1L;
	private String requestID;
	private long requestKey;
	private String requestModelName;
	private String requestStage;
	private String requesterKey;
	private String justification;
	private Date creationDate;
	private Date endDate;
	private List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
	private List<RequestEntity> targetEntities = new ArrayList<RequestEntity>();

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

	public String getRequestModelName() {
		return requestModelName;
	}

	public void setRequestModelName(String requestModelName) {
		this.requestModelName = requestModelName;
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

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List<Beneficiary> getBeneficiaries() {
		return beneficiaries;
	}

	public void setBeneficiaries(List<Beneficiary> beneficiaries) {
		this.beneficiaries = beneficiaries;
	}

	public List<RequestEntity> getTargetEntities() {
		return targetEntities;
	}

	public void setTargetEntities(List<RequestEntity> targetEntities) {
		this.targetEntities = targetEntities;
	}

	// issue 14: the request that this one is part of, and its parts (none here: every request stands alone)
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
