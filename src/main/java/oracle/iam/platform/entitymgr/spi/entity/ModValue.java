package oracle.iam.platform.entitymgr.spi.entity;

import java.io.Serializable;

/** One modification of an attribute in a changelog entry: the operation, the language subtype ("" for the plain value) and the values. */
public class ModValue implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Operation {
		ADD, DELETE, REPLACE
	}

	private final Operation operation;
	private final String type;
	private final Object values;

	public ModValue(Operation operation, String type, Object values) {
		this.operation = operation;
		this.type = type;
		this.values = values;
	}

	public Operation getOperation() {
		return operation;
	}

	public String getType() {
		return type;
	}

	/** A single value or an Object[]. */
	public Object getValues() {
		return values;
	}
}
