/*
 * The outcome of navigating relations: the related ids in order, two nested maps of relation and
 * entity data, a status and an optional cause.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.util.HashMap;
import java.util.List;

/** The ids of the related entities, with the data of each relation and of each related entity when read. */
public class RelationshipNavigateResult extends ProviderResult {
	private static final long serialVersionUID = 1L;
	private final List<String> relationList;
	private final HashMap<String, HashMap<String, Object>> relationData;
	private final HashMap<String, HashMap<String, Object>> entityData;

	public RelationshipNavigateResult(Status status, List<String> relationList, HashMap<String, HashMap<String, Object>> relationData,
			HashMap<String, HashMap<String, Object>> entityData) {
		// The four-argument form leaves the cause null.
		this(status, relationList, relationData, entityData, null);
	}

	public RelationshipNavigateResult(Status status, List<String> relationList, HashMap<String, HashMap<String, Object>> relationData,
			HashMap<String, HashMap<String, Object>> entityData, Exception cause) {
		super(status, cause);
		// All three collections are stored as passed, without copies, so later changes by the
		// caller show through the getters; any of them may be null.
		this.relationList = relationList;
		this.relationData = relationData;
		this.entityData = entityData;
	}

	/**
	 * The order is the one the provider gave; nothing here sorts it.
	 */
	public List<String> getRelationList() {
		return relationList;
	}

	public HashMap<String, HashMap<String, Object>> getRelationData() {
		return relationData;
	}

	public HashMap<String, HashMap<String, Object>> getEntityData() {
		return entityData;
	}
}
