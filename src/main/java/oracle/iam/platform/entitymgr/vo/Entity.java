package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.HashMap;

/** An entity found through the entity manager: its type, its id and its attributes. */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String entityType;
	private final String id;
	private final HashMap<String, Object> attributes;

	public Entity(String entityType, String id, HashMap<String, Object> attributes) {
		this.entityType = entityType;
		this.id = id;
		this.attributes = attributes;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getID() {
		return id;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	// The form that the role manager's toolbox builds (whether the entity is new is not kept)
	public Entity(String entityType, String id, boolean isNew, HashMap<String, Object> attributes) {
		this(entityType, id, attributes);
	}
}
