/*
 * Holds a request's submitted data as a plain serializable bean, which Request extends with its
 * stored state.
 */
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a request asks for: its model, justification, beneficiaries and target entities. */
public class RequestData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String requestModelName;
	private String justification;
	/**
	 * Both lists start empty rather than null. The setters keep the given list itself, so later
	 * changes a caller makes to it show here, and passing null replaces the empty default.
	 */
	private List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
	/**
	 * These are kept apart from the target entities that each beneficiary carries.
	 */
	private List<RequestEntity> targetEntities = new ArrayList<RequestEntity>();

	public String getRequestModelName() {
		return requestModelName;
	}

	public void setRequestModelName(String requestModelName) {
		this.requestModelName = requestModelName;
	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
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
}
