package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.HashMap;

/** A stored entity: its type, its id and its attributes by name. */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String type;
	private final String id;
	private final boolean isNew;
	private final HashMap<String, Object> attributes;

	public Entity(String type, String id, boolean isNew, HashMap<String, Object> attributes) {
		this.type = type;
		this.id = id;
		this.isNew = isNew;
		this.attributes = attributes == null ? new HashMap<String, Object>() : attributes;
	}

	public String getType() {
		return type;
	}

	public String getID() {
		return id;
	}

	public boolean isNew() {
		return isNew;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
