package oracle.iam.platform.context;

import java.io.Serializable;

/** A parameter value that stands for another value, given back by getObjectValue. */
public interface ContextAware extends Serializable {
	Object getObjectValue();

	// The kind of value; a large object (CLOB, BLOB) is passed on as its wrapper
	enum Type {
		VALUE, CLOB, BLOB
	}

	default Type getType() {
		return Type.VALUE;
	}

	default Object wrap() {
		return this;
	}
}
