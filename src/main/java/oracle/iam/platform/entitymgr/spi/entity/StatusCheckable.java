/*
 * Asks a data provider whether the entity with this id is enabled.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

public interface StatusCheckable {
	Boolean isEnabled(String id, HashMap<String, Object> controls);
}
