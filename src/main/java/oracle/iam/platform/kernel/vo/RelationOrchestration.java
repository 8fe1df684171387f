/*
 * A relation target: a type plus, for each participant name, the keys added for it, in the order
 * they were added.
 */
package oracle.iam.platform.kernel.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.context.ContextAwareString;

/** An orchestration target that is a relation: the keys of its participants by their names. */
public class RelationOrchestration implements OrchestrationTarget {
	private static final long serialVersionUID = 1L;
	private final String type;
	/**
	 * The LinkedHashMap keeps names in first-added order, and each name maps to a list, so two
	 * keys added under one name are both kept.
	 */
	private final Map<String, List<ContextAwareString>> participants = new LinkedHashMap<String, List<ContextAwareString>>();

	public RelationOrchestration(String type) {
		this.type = type;
	}

	public void addParticipant(String name, ContextAwareString key) {
		participants.computeIfAbsent(name, n -> new ArrayList<ContextAwareString>()).add(key);
	}

	public String getType() {
		return type;
	}

	/**
	 * A relation target names no entity, so this and getAllEntityId return null.
	 */
	public String getEntityId() {
		return null;
	}

	public String[] getAllEntityId() {
		return null;
	}
}
