package oracle.iam.platform.entitymgr;

import java.util.List;
import java.util.Set;

import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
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
}
