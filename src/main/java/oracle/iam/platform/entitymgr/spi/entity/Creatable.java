/*
 * Creates an entity from its attributes in the given mode; the result carries the new entity's id
 * and attributes.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface Creatable {
	DataProviderCreateResult create(HashMap<String, Object> attrs, OperationMode mode, HashMap<String, Object> controls);
}
