/*
 * Modifies the entity with this id in the given mode; given the timestamp, a provider may refuse
 * with StaleEntityException.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.Date;
import java.util.HashMap;

import oracle.iam.platform.entitymgr.StaleEntityException;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface Modifyable {
	DataProviderModifyResult modify(String id, HashMap<String, Object> attrs, Date timestamp, OperationMode mode, HashMap<String, Object> controls)
			throws StaleEntityException;
}
