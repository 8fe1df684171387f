package oracle.iam.identity.rolemgmt.impl;

import oracle.iam.platform.context.ContextAwareArrayList;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.kernel.vo.RelationOrchestration;

/** A role relation as an orchestration target, its participants' keys given as one list each. */
public class RoleRelationOrchestration extends RelationOrchestration {
	private static final long serialVersionUID = 1L;

	public RoleRelationOrchestration(String type) {
		super(type);
	}

	public void addParticipant(String name, ContextAwareArrayList keys) {
		for (Object key : (Iterable<?>) keys.getObjectValue())
			addParticipant(name, new ContextAwareString((String) key));
	}
}
