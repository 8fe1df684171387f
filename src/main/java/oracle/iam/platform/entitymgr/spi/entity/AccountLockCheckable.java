/*
 * Asks a data provider whether the entity with this id is locked.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

public interface AccountLockCheckable {
	Boolean isLocked(String id, HashMap<String, Object> controls);
}
