package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A user that a request is for, with the entities it acts on for them. */
public class Beneficiary implements Serializable {
	private static final long serialVersionUID = 1L;
	private String beneficiaryKey;
	private List<RequestBeneficiaryEntity> targetEntities = new ArrayList<RequestBeneficiaryEntity>();

	public String getBeneficiaryKey() {
		return beneficiaryKey;
	}

	public void setBeneficiaryKey(String beneficiaryKey) {
		this.beneficiaryKey = beneficiaryKey;
	}

	public List<RequestBeneficiaryEntity> getTargetEntities() {
		return targetEntities;
	}

	public void setTargetEntities(List<RequestBeneficiaryEntity> targetEntities) {
		this.targetEntities = targetEntities;
	}
}
