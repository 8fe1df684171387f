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

	// issue 14: the members that the role manager's toolbox calls
	Entity findEntity(String entityType, String id) throws NoSuchEntityException;

	List<Entity> findEntities(String entityType, SearchCriteria criteria, Set<String> returnAttributes, long startRow, long endRow,
			String sortAttribute, Searchable.SortOrder sortOrder) throws NoSuchEntityException;

	RelationDefinition getRelationDefinition(String relationType) throws NoSuchRelationException;

	Set<String> getTargetFields(String entityType, Set<String> attributes) throws NoSuchEntityException;

	Map<String, String> mapEntityTargetFields(String entityType, Set<String> columns) throws NoSuchEntityException;

	Object getEntityCapability(String entityType, Class<?> capability) throws NoSuchEntityException;

	Object getRelationCapability(String relationType, Class<?> capability) throws NoSuchRelationException;

	Relation findRelation(String relationType, HashMap<String, Entity> participants, Set<String> returnAttributes) throws NoSuchRelationException;

	List<Relation> findRelation(Entity entity, String relationAttribute, SearchCriteria criteria, long startRow, long endRow,
			String sortAttribute, Searchable.SortOrder sortOrder) throws NoSuchRelationException;
}
