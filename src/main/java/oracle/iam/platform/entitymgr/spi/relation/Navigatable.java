/*
 * Walks relations from entity1Id toward either side to a depth, paged and sorted; unlike the other
 * capabilities it extends RelationshipProvider.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.util.Set;

public interface Navigatable extends RelationshipProvider {
	RelationshipNavigateResult navigate(String entity1Id, EntityType type, Set<String> attributesToReturn, int depth, long from, long maxRelations,
			String sortBy, SortOrder order);
}
