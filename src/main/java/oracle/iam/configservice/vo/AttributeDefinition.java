package oracle.iam.configservice.vo;

/** The definition of an attribute of an entity in the configuration service. */
public interface AttributeDefinition {
	void setVisible(boolean visible);
}
