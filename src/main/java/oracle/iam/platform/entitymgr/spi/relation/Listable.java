/*
 * Lists the relations of the target entity; hasNext reports whether more remain.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.util.HashMap;

public interface Listable {
	RelationshipNavigateResult list(String targetEntityID, int matrixSize, HashMap<String, Object> configMap);

	boolean hasNext();
}
