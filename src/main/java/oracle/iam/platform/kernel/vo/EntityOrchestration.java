package oracle.iam.platform.kernel.vo;

public class EntityOrchestration implements OrchestrationTarget {
	private static final long serialVersionUID = 1L;
	private final String type;
	private final String entityId;

	public EntityOrchestration(String type) {
		this(type, null);
	}

	public EntityOrchestration(String type, String entityId) {
		this.type = type;
		this.entityId = entityId;
	}

	public String getType() {
		return type;
	}

	public String getEntityId() {
		return entityId;
	}
}
