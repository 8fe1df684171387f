package oracle.iam.platform.entitymgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.RelationDefinition;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/** The definitions of the entity types and their stored entities. */
public interface EntityManager {
	EntityDefinition getEntityDefinition(String entityType) throws NoSuchEntityException;

	EntityMetadata getEntityMetadata(String entityType) throws NoSuchEntityException;

	Entity findEntity(String entityType, String id, Set<String> returnAttributes) throws NoSuchEntityException;

	/** The entities whose attributes meet the criteria (null: all), rows start to end counted from 1 (end -1: all). */
	List<Entity> findEntities(String entityType, SearchCriteria criteria, Set<String> returnAttributes, long start, long end, String sortBy,
			Searchable.SortOrder order) throws NoSuchEntityException;

	/** The store fields of the entity attributes. */
	Set<String> getTargetFields(String entityType, Set<String> entityAttrNames) throws NoSuchEntityException;

	/** The capability of the entity type's data provider; null when the provider lacks it. */
	<T> T getEntityCapability(String entityType, Class<T> capability) throws NoSuchEntityException, UnsupportedOperationException;

	/** The capability of the relation type's relationship provider; null when the provider lacks it. */
	<T> T getRelationCapability(String relationType, Class<T> capability) throws NoSuchEntityException;

	// The members that the role manager's toolbox calls besides those above
	default Entity findEntity(String entityType, String id) throws NoSuchEntityException {
		return findEntity(entityType, id, null);
	}

	/** The entity attributes of the store fields (the columns), by field. */
	default Map<String, String> mapEntityTargetFields(String entityType, Set<String> fields) throws NoSuchEntityException {
		Map<String, String> attributes = new HashMap<String, String>();
		for (Map.Entry<String, String> mapping : getEntityMetadata(entityType).getAttributeMap().entrySet())
			if (fields.contains(mapping.getValue()))
				attributes.put(mapping.getValue(), mapping.getKey());
		return attributes;
	}

	// The relations of the roles (RoleUser, RoleRole)
	RelationDefinition getRelationDefinition(String relationType) throws NoSuchRelationException;

	/** The relation between the participants (by their names in the relation), null where there is none. */
	Relation findRelation(String relationType, HashMap<String, Entity> participants, Set<String> returnAttributes);

	/** The relations that the entity's relation attribute (e.g. a role's "members") reaches, rows start to end counted from 1 (end -1: all). */
	List<Relation> findRelation(Entity entity, String relationAttribute, SearchCriteria criteria, long startRow, long endRow,
			String sortAttribute, Searchable.SortOrder sortOrder);
}
