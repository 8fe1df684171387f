/*
 * Reads added or modified changelog entries after lastChangeNumber, limited by count, carrying the
 * given attributes.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.Set;

public interface AddModifyDetectable {
	DataProviderChangelogResult addmodifyDetect(String lastChangeNumber, int count, Set<String> attrs, HashMap<String, Object> controls);
}
