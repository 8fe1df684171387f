/*
 * A relation type that exposes only its attribute names.
 */
package oracle.iam.platform.entitymgr.vo;

import java.util.Set;

public interface RelationDefinition {
	Set<String> getAttributeNames();
}
