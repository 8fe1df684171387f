/*
 * Sets a new password for the entity with this id in the given mode.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface ResetPasswordable {
	DataProviderResetPasswordResult resetPassword(String id, String password, OperationMode mode, HashMap<String, Object> controls);
}
