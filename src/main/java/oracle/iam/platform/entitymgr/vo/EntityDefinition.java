package oracle.iam.platform.entitymgr.vo;

public interface EntityDefinition {
	AttributeDefinition getAttributeDefinition(String name);
}
