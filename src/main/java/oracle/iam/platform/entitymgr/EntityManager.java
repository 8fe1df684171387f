package oracle.iam.platform.entitymgr;

import java.util.Set;

import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;

/** The definitions of the entity types and their stored entities. */
public interface EntityManager {
	EntityDefinition getEntityDefinition(String entityType) throws NoSuchEntityException;

	EntityMetadata getEntityMetadata(String entityType) throws NoSuchEntityException;

	Entity findEntity(String entityType, String id, Set<String> returnAttributes) throws NoSuchEntityException;
}
