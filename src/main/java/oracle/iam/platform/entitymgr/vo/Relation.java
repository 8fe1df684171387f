package oracle.iam.platform.entitymgr.vo;

import java.util.Map;

/** A stored relation: its participants by their names in the relation, and its attributes. */
public interface Relation {
	Map<String, Entity> getParticipants();

	Object getAttribute(String name);
}
