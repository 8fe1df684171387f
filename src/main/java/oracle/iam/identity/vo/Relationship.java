package oracle.iam.identity.vo;

import java.io.Serializable;
import java.util.HashMap;

/** A link between two entities (given by both ends), with the attributes of the link. */
public class Relationship implements Serializable {
	private static final long serialVersionUID = 1L;
	private final HashMap<String, Object> attributes;

	public Relationship(String key1, String key2, HashMap<String, Object> attributes) {
		this.attributes = attributes == null ? new HashMap<String, Object>() : attributes;
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}
}
