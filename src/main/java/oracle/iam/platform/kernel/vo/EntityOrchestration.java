/*
 * A target of one entity type with no, one or several ids; the type-only and single-id
 * constructors leave the array null or wrap the id.
 */
package oracle.iam.platform.kernel.vo;

public class EntityOrchestration implements OrchestrationTarget {
	private static final long serialVersionUID = 1L;
	private final String type;
	private final String[] entityIds;

	public EntityOrchestration(String type) {
		this(type, (String) null);
	}

	public EntityOrchestration(String type, String entityId) {
		this(type, entityId == null ? null : new String[] { entityId });
	}

	public EntityOrchestration(String type, String[] entityIds) {
		this.type = type;
		this.entityIds = entityIds;
	}

	public String getType() {
		return type;
	}

	public String getEntityId() {
		// Null for a null or empty array, otherwise the first id, so the ids a, b give a.
		return entityIds == null || entityIds.length == 0 ? null : entityIds[0];
	}

	public String[] getAllEntityId() {
		return entityIds;
	}
}
