/*
 * Removes the relation between two entity ids; given the timestamp, it may throw
 * StaleDataException.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.util.Date;

import oracle.iam.platform.entitymgr.StaleDataException;

public interface Removable {
	RelationshipRemoveResult remove(String entity1Id, String entity2Id, Date timestamp) throws StaleDataException;
}
