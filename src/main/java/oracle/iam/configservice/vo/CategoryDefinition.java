package oracle.iam.configservice.vo;

import java.util.Collection;

/** A category of attributes of an entity in the configuration service. */
public interface CategoryDefinition {
	Collection<String> getAttributes();
}
