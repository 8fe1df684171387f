package oracle.iam.platform.entitymgr.vo;

public interface AttributeDefinition {
	/** "number", "date" or "string". */
	String getType();
}
