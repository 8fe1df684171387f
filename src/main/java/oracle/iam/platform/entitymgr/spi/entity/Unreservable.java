/*
 * Releases the reservation of the entity with this id in the given mode; it may throw
 * StaleEntityException.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

import oracle.iam.platform.entitymgr.StaleEntityException;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface Unreservable {
	DataProviderUnreserveResult unreserve(String id, OperationMode mode, HashMap<String, Object> controls) throws StaleEntityException;
}
