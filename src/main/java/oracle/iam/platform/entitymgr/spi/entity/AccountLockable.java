/*
 * Lets a data provider lock or unlock the entity with this id in the given operation mode, each
 * reporting a status-only result.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface AccountLockable {
	DataProviderAccountLockResult lock(String id, OperationMode mode, HashMap<String, Object> controls);

	DataProviderAccountLockResult unlock(String id, OperationMode mode, HashMap<String, Object> controls);
}
