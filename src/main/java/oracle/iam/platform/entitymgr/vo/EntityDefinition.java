package oracle.iam.platform.entitymgr.vo;

import java.util.Set;

public interface EntityDefinition {
	AttributeDefinition getAttributeDefinition(String name);

	Set<String> getAttributeNames();

	Set<String> getRequiredAttributeNames();
}
