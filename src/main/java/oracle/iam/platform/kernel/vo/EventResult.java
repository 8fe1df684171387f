package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.List;

/** The outcome of a handler: the orchestrations that its change made at once. */
public class EventResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Orchestration> immediateChanges;

	public void setImmediateChanges(List<Orchestration> immediateChanges) {
		this.immediateChanges = immediateChanges;
	}
}
