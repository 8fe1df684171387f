package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/** What an orchestration acts on: an entity type and, where known, the entity's id or the ids of several. */
public interface OrchestrationTarget extends Serializable {
	String getType();

	String getEntityId();

	String[] getAllEntityId();
}
