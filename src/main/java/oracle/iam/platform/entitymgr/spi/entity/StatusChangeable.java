/*
 * Enables or disables the entity with this id in the given mode, each reporting a status-only
 * result.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface StatusChangeable {
	DataProviderStatusChangeResult enable(String id, OperationMode mode, HashMap<String, Object> controls);

	DataProviderStatusChangeResult disable(String id, OperationMode mode, HashMap<String, Object> controls);
}
