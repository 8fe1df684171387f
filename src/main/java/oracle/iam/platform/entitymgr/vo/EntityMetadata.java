package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Where an entity type is kept: the store field of each attribute and the provider's parameters. */
public class EntityMetadata implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, String> attributeMap;
	private final Map<String, List<String>> providerParameters;

	public EntityMetadata(Map<String, String> attributeMap, Map<String, List<String>> providerParameters) {
		this.attributeMap = attributeMap;
		this.providerParameters = providerParameters;
	}

	/** The store field (database column, LDAP attribute) of each attribute. */
	public Map<String, String> getAttributeMap() {
		return attributeMap;
	}

	public Map<String, List<String>> getProviderParameters() {
		return providerParameters;
	}
}
