package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/** An attribute of an entity type: its name and data type. */
public class AttributeDefinition implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String type;

	public AttributeDefinition(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** "number", "date" or "string". */
	public String getType() {
		return type;
	}
}
