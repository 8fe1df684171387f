/*
 * Reads deleted-entity changelog entries after lastChangeNumber, limited by count.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

public interface DeleteDetectable {
	DataProviderChangelogResult deleteDetect(String lastChangeNumber, int count, HashMap<String, Object> controls);
}
