/*
 * Creates a relation between two entity ids, with its attributes.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.util.HashMap;

public interface Creatable {
	RelationshipCreateResult create(String entity1Id, String entity2Id, HashMap<String, Object> relAttrs);
}
