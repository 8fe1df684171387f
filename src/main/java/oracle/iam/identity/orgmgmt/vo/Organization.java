/*
 * Presents an entity manager Entity as an Identity: the id and attribute reads come from the
 * wrapped entity, setAttribute puts into the map that the entity's getAttributes returns, and
 * getAttributeNames is that map's key set.
 */
package oracle.iam.identity.orgmgmt.vo;

import java.util.HashMap;
import java.util.Set;

import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.entitymgr.vo.Entity;

/** An organization (table ACT), over its entity of type Organization. */
public class Organization implements Identity {
	private static final long serialVersionUID = 1L;
	private final Entity entity;

	public Organization(Entity entity) {
		this.entity = entity;
	}

	public String getEntityId() {
		return entity.getID();
	}

	public Object getAttribute(String name) {
		return entity.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		entity.getAttributes().put(name, value);
	}

	public HashMap<String, Object> getAttributes() {
		return entity.getAttributes();
	}

	public Set<String> getAttributeNames() {
		return entity.getAttributes().keySet();
	}
}
