package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An entity that a request acts on for one beneficiary. */
public class RequestBeneficiaryEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String entityType;
	private String entitySubType;
	private String entityKey;
	private String operation;
	private List<RequestBeneficiaryEntityAttribute> entityData = new ArrayList<RequestBeneficiaryEntityAttribute>();

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntitySubType() {
		return entitySubType;
	}

	public void setEntitySubType(String entitySubType) {
		this.entitySubType = entitySubType;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public List<RequestBeneficiaryEntityAttribute> getEntityData() {
		return entityData;
	}

	public void setEntityData(List<RequestBeneficiaryEntityAttribute> entityData) {
		this.entityData = entityData;
	}
}
