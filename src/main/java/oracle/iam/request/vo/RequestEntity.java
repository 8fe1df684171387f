package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An entity that a request acts on: its type, key (none for one to be created), the operation, and the attributes given. */
public class RequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String entityType;
	private String entityKey;
	private String operation;
	private List<? extends RequestEntityAttribute> entityData = new ArrayList<RequestEntityAttribute>();

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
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

	/** The attributes, of the kind that the entity holds (a beneficiary's entity: RequestBeneficiaryEntityAttribute). */
	@SuppressWarnings("unchecked")
	public <A extends RequestEntityAttribute> List<A> getEntityData() {
		return (List<A>) entityData;
	}

	public void setEntityData(List<? extends RequestEntityAttribute> entityData) {
		this.entityData = entityData;
	}
}
