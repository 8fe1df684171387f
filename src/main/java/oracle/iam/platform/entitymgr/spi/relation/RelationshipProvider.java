package oracle.iam.platform.entitymgr.spi.relation;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.spi.entity.DataProvider;
import oracle.iam.platform.entitymgr.spi.entity.Repository;

/**
 * Keeps the relations of one relation type between the entities of two data providers (entity1
 * holds the relation). The entity manager creates it with its no-arg constructor, calls
 * initialize once and uses the capability interfaces it offers.
 */
public interface RelationshipProvider {

	/** The side of a relation navigated to. */
	enum EntityType {
		Entity1, Entity2
	}

	enum SortOrder {
		ASCENDING, DESCENDING
	}

	void initialize(Repository repository, DataProvider entity1Provider, DataProvider entity2Provider, HashMap<String, Object> params);

	boolean isCapable(Class capability);

	Object getCapability(Class capability);

	List<Class> listAllCapabilities();
}
