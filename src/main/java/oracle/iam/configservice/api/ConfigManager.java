package oracle.iam.configservice.api;

import java.util.Map;

import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;

/** The attribute and category definitions of the entities. */
public interface ConfigManager {
	Map getAttributes(Constants.Entity entity) throws Exception;

	AttributeDefinition getAttribute(Constants.Entity entity, String attributeName) throws Exception;

	CategoryDefinition getCategory(Constants.Entity entity, String category) throws Exception;

	void updateAttribute(Constants.Entity entity, AttributeDefinition attributeDefinition) throws Exception;
}
