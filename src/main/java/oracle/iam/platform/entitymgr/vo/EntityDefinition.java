package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An entity type: its attributes by name, and those that hold values per language (MLS). */
public class EntityDefinition implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String entityType;
	private final Map<String, AttributeDefinition> attributes = new LinkedHashMap<String, AttributeDefinition>();
	private final Set<String> mlsAttributeNames;

	public EntityDefinition(String entityType, Iterable<AttributeDefinition> attributes, Set<String> mlsAttributeNames) {
		this.entityType = entityType;
		for (AttributeDefinition attribute : attributes)
			this.attributes.put(attribute.getName(), attribute);
		this.mlsAttributeNames = mlsAttributeNames;
	}

	public String getEntityType() {
		return entityType;
	}

	public AttributeDefinition getAttributeDefinition(String name) {
		return attributes.get(name);
	}

	public Set<String> getAttributeNames() {
		return attributes.keySet();
	}

	public Set<String> getMLSAttributeNames() {
		return mlsAttributeNames;
	}

	// The attributes that a new entity must have, which the role manager's toolbox checks
	private final Set<String> requiredAttributeNames = new HashSet<String>();

	public Set<String> getRequiredAttributeNames() {
		return requiredAttributeNames;
	}
}
