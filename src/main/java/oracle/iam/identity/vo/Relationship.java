package oracle.iam.identity.vo;

import java.io.Serializable;
import java.util.HashMap;

/** A link between two entities, keyed by both ends, with the attributes of the link. */
public class Relationship implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String key1;
	private final String key2;
	private final HashMap<String, Object> attributes;

	public Relationship(String key1, String key2, HashMap<String, Object> attributes) {
		this.key1 = key1;
		this.key2 = key2;
		this.attributes = attributes == null ? new HashMap<String, Object>() : attributes;
	}

	public String getKey1() {
		return key1;
	}

	public String getKey2() {
		return key2;
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}
}
